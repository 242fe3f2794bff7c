/*
 * Exposes ResultSlot's craftSlots field so MixinResultSlot can read the crafting grid behind a
 * result slot and rebuild it for a recipe lookup.
 */
package it.ramp.restage.mixin;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ResultSlot.class)
public interface ResultSlotAccessor {
    @Accessor("craftSlots")
    CraftingContainer restage$getCraftSlots();
}
