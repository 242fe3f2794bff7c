/*
 * Automatic kill-count condition; for example stage "stage3" with minecraft:zombie gives the
 * progress key "stage3/kill/minecraft:zombie", and it completes at count.
 */
package it.ramp.restage.conditions;

import net.minecraft.resources.ResourceLocation;

/**
 * Condizione automatica: il giocatore deve uccidere N entità di un tipo specifico.
 */
public record KillUnlockCondition(
        String stage,
        ResourceLocation entityType,
        int count
) implements StageUnlockCondition {

    @Override
    public String displayText() {
        // Only the path is shown, so the namespace is dropped.
        return "Uccidi " + count + "x " + entityType.getPath();
    }

    @Override
    public String progressKey() {
        return stage + "/kill/" + entityType;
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
