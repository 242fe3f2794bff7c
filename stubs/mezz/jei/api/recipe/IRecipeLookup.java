// Stand-in for JEI's IRecipeLookup: a query over the visible recipes of one category.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {

    Stream<R> get();
}
