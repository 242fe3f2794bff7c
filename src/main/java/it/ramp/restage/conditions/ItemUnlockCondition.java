package it.ramp.restage.conditions;

import net.minecraft.resources.ResourceLocation;

/**
 * Condizione manuale: il giocatore deve consegnare N items di un tipo specifico.
 */
public record ItemUnlockCondition(
        String stage,
        ResourceLocation item,
        int count
) implements StageUnlockCondition {

    @Override
    public String displayText() {
        // Unlike kill and craft, this shows the full id, e.g. "64x minecraft:obsidian".
        return count + "x " + item;
    }

    @Override
    public String progressKey() {
        return stage + "/item/" + item;
    }

    @Override
    public int maxProgress() {
        return count;
    }

    @Override
    public boolean isManual() {
        // The player hands items over; progress does not advance on its own.
        return true;
    }
}
