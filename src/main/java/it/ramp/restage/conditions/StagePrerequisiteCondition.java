package it.ramp.restage.conditions;

/**
 * Condizione automatica: lo stadio richiedente non può essere sbloccato finché
 * {@code requiredStage} non è stato sbloccato.
 */
public record StagePrerequisiteCondition(
        String stage,
        String requiredStage
) implements StageUnlockCondition {

    @Override
    public String displayText() {
        return "Richiede stage: " + requiredStage;
    }

    @Override
    public String progressKey() {
        // The requesting stage is left out of the key, so every stage requiring the same stage
        // shares this key.
        return "stage/prereq/" + requiredStage;
    }

    @Override
    public int maxProgress() {
        // One step only: the required stage is either unlocked or not.
        return 1;
    }

    @Override
    public boolean isManual() {
        return false;
    }
}
