// Stand-in for Minecraft's Ingredient: what one recipe input accepts, an item or any item of a tag.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    private final Item item;
    private final TagKey<Item> tag;

    private Ingredient(Item item, TagKey<Item> tag) {
        this.item = item;
        this.tag = tag;
    }

    public static Ingredient of(Item item) {
        return new Ingredient(item, null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(null, tag);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return item != null ? stack.is(item) : stack.is(tag);
    }

    /**
     * True when the input's non-empty stacks can be paired one to one with the ingredients, in any
     * order (each stack counts as one item, as in a crafting grid slot).
     */
    public static boolean matchesShapeless(List<Ingredient> ingredients, RecipeInput input) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
        }
        if (stacks.size() != ingredients.size()) return false;
        return assign(ingredients, 0, stacks, new boolean[stacks.size()]);
    }

    private static boolean assign(List<Ingredient> ingredients, int next, List<ItemStack> stacks, boolean[] used) {
        if (next == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (used[i] || !ingredients.get(next).test(stacks.get(i))) continue;
            used[i] = true;
            if (assign(ingredients, next + 1, stacks, used)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override
    public String toString() {
        return item != null ? item.toString() : "#" + tag.location();
    }
}
