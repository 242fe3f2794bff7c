package it.ramp.restage.conditions;

import net.minecraft.resources.ResourceLocation;

/**
 * Condizione di craft: il giocatore deve craftare N istanze di un item specifico.
 */
public record CraftUnlockCondition(
        String stage,
        ResourceLocation item,
        int count
) implements StageUnlockCondition {

    @Override
    public String displayText() {
        // Example: count 3 of minecraft:blast_furnace reads "Crafta 3x blast_furnace". The key
        // below leaves out the count.
        return "Crafta " + count + "x " + item.getPath();
    }

    @Override
    public String progressKey() {
        return stage + "/craft/" + item;
    }

    @Override
    public int maxProgress() {
        return count;
    }

    @Override
    public boolean isManual() {
        return false;
    }
}
