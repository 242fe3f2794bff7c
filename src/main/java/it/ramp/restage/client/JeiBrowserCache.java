package it.ramp.restage.client;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Cache lato client degli item e delle ricette mostrati nel browser.
 */
public class JeiBrowserCache {

    /** Un item browsable. */
    public record BrowsableItem(ItemStack stack, ResourceLocation id) {}

    /** Una ricetta browsable. */
    public record BrowsableRecipe(ItemStack outputStack, ResourceLocation recipeId, ResourceLocation outputId) {}

    private static List<BrowsableItem>   items   = Collections.emptyList();
    private static List<BrowsableRecipe> recipes = Collections.emptyList();

    static void setItems(List<BrowsableItem> newItems) {
        // Wraps without copying, so later changes to the passed list show through. Callers should
        // not modify the list after handing it over.
        items = Collections.unmodifiableList(newItems);
    }

    static void setRecipes(List<BrowsableRecipe> newRecipes) {
        recipes = Collections.unmodifiableList(newRecipes);
    }

    static void clear() {
        items   = Collections.emptyList();
        recipes = Collections.emptyList();
    }

    public static boolean isPopulated() {
        // Only items are checked, so a cache holding recipes but no items counts as not populated.
        return !items.isEmpty();
    }

    // ---- Query API --------------------------------------------------------

    /**
     * Item che corrispondono a {@code query} (al massimo 80).
     * <dl>
     *   <dt>{@code @ns}</dt><dd>item il cui namespace corrisponde a {@code ns}</dd>
     *   <dt>{@code @ns path}</dt><dd>+ l'ID contiene path</dd>
     *   <dt>{@code #tag:name}</dt><dd>item che hanno quel tag</dd>
     *   <dt>qualunque altro</dt><dd>substring sulla stringa dell'ID risorsa (query in minuscolo)</dd>
     * </dl>
     */
    public static List<BrowsableItem> searchItems(String query) {
        // ROOT locale keeps lower-casing independent of the user's language, so an upper-case
        // query still matches the lower-case ids.
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.startsWith("@")) {
            // Split limit 2: "@minecraft iron" gives ns "minecraft" and rest "iron". Rest is
            // matched against the whole "ns:path" string.
            String[] parts = q.substring(1).split(" ", 2);
            String ns   = parts[0];
            String rest = parts.length > 1 ? parts[1].trim() : "";
            return items.stream()
                    .filter(bi -> bi.id().getNamespace().equals(ns))
                    .filter(bi -> rest.isEmpty() || bi.id().toString().contains(rest))
                    .limit(80).toList();
        }
        if (q.startsWith("#")) {
            String tagStr = q.substring(1);
            // tryParse gives null for an invalid id, which yields no results. A tag without a
            // namespace parses into the default namespace, so "#logs" means minecraft:logs.
            ResourceLocation tagId = ResourceLocation.tryParse(tagStr);
            if (tagId == null) return Collections.emptyList();
            TagKey<Item> tagKey = TagKey.create(Registries.ITEM, tagId);
            return items.stream()
                    .filter(bi -> bi.stack().is(tagKey))
                    .limit(80).toList();
        }
        // An empty query returns the first 80 items in cache order.
        if (q.isEmpty()) return items.stream().limit(80).toList();
        return items.stream()
                .filter(bi -> bi.id().toString().contains(q))
                .limit(80).toList();
    }

    /**
     * Ricette corrispondenti a {@code query} (stessa sintassi di {@link #searchItems}).
     * Una ricetta corrisponde se l'ID della ricetta O l'ID dell'output contiene la query.
     */
    public static List<BrowsableRecipe> searchRecipes(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        // The namespace filter applies to the recipe id only. Rest may still match either the
        // recipe id or the output id.
        if (q.startsWith("@")) {
            String[] parts = q.substring(1).split(" ", 2);
            String ns   = parts[0];
            String rest = parts.length > 1 ? parts[1].trim() : "";
            return recipes.stream()
                    .filter(r -> r.recipeId().getNamespace().equals(ns))
                    .filter(r -> rest.isEmpty()
                            || r.recipeId().toString().contains(rest)
                            || r.outputId().toString().contains(rest))
                    .limit(80).toList();
        }
        if (q.startsWith("#")) {
            String tagStr = q.substring(1);
            ResourceLocation tagId = ResourceLocation.tryParse(tagStr);
            if (tagId == null) return Collections.emptyList();
            // Tag search tests the recipe's output stack against an item tag.
            TagKey<Item> tagKey = TagKey.create(Registries.ITEM, tagId);
            return recipes.stream()
                    .filter(r -> r.outputStack().is(tagKey))
                    .limit(80).toList();
        }
        if (q.isEmpty()) return recipes.stream().limit(80).toList();
        return recipes.stream()
                .filter(r -> r.recipeId().toString().contains(q) || r.outputId().toString().contains(q))
                .limit(80).toList();
    }
}
