package it.ramp.restage.conditions;

import net.minecraft.resources.ResourceLocation;

/**
 * Condizione soddisfatta quando il giocatore ottiene un advancement specifico.
 */
public record AdvancementUnlockCondition(
        String stage,
        ResourceLocation advancement
) implements StageUnlockCondition {

    @Override
    public String displayText() {
        // Shows the full advancement id with namespace, unlike kill and craft conditions, which
        // show only the path.
        return "Advancement: " + advancement;
    }

    @Override
    public String progressKey() {
        // Example: stage "stage3" with minecraft:story/root gives
        // "stage3/adv/minecraft:story/root".
        return stage + "/adv/" + advancement;
    }

    @Override
    public int maxProgress() {
        return 0; // condizione booleana, senza contatore
    }

    @Override
    public boolean isManual() {
        return false;
    }
}
