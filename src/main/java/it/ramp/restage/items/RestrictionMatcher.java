/*
 * Decides whether an item stack falls under a restriction by exact registry id, by item tag, or by
 * registry namespace. Each of the three records rejects empty stacks first, and the static
 * factories build them from ids or strings.
 */
package it.ramp.restage.items;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public sealed interface RestrictionMatcher
        permits RestrictionMatcher.ItemIdMatcher,
                RestrictionMatcher.ItemTagMatcher,
                RestrictionMatcher.ItemModMatcher {

    boolean matches(ItemStack stack);

    public record ItemIdMatcher(ResourceLocation id) implements RestrictionMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            if (stack.isEmpty()) return false;
            // Compares the item's full registry key with the configured id, both namespace and
            // path.
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(id);
        }
    }

    public record ItemTagMatcher(TagKey<Item> tag) implements RestrictionMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            return !stack.isEmpty() && stack.is(tag);
        }
    }

    public record ItemModMatcher(String modId) implements RestrictionMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            if (stack.isEmpty()) return false;
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // The namespace must equal modId exactly, as a case-sensitive match; minecraft:stone
            // matches "minecraft" but not "Minecraft".
            return key != null && key.getNamespace().equals(modId);
        }
    }

    public static ItemIdMatcher ofItem(ResourceLocation id) {
        return new ItemIdMatcher(id);
    }

    public static ItemTagMatcher ofTag(String tagId) {
        // parse, unlike tryParse, throws on a malformed tag id, so a bad string fails here when
        // the matcher is created.
        return new ItemTagMatcher(TagKey.create(Registries.ITEM, ResourceLocation.parse(tagId)));
    }

    public static ItemModMatcher ofMod(String modId) {
        return new ItemModMatcher(modId);
    }
}
