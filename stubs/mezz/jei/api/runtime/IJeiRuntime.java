// Stand-in for JEI's IJeiRuntime: what plugins get once JEI is running.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {

    IRecipeManager getRecipeManager();

    IIngredientManager getIngredientManager();
}
