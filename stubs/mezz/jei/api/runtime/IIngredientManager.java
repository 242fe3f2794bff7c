// Stand-in for JEI's IIngredientManager: every ingredient JEI lists, by ingredient type.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {

    <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType);
}
