package it.ramp.restage.conditions;

/**
 * Condizione di sblocco tipizzata per stadio.
 */
public sealed interface StageUnlockCondition
        permits ItemUnlockCondition, KillUnlockCondition,
                AdvancementUnlockCondition, CraftUnlockCondition,
                StagePrerequisiteCondition {

    /** Nome dello stadio che contiene questa condizione. */
    String stage();

    /** Descrizione leggibile della condizione. */
    String displayText();

    /**
     * Chiave univoca per l'accumulo del progresso.
     * Formato: {stage}/{tipo}/{target}, es. {@code "stage3/kill/minecraft:zombie"}
     */
    String progressKey();

    /**
     * Quantità massima per completare la condizione (0 = booleana).
     */
    int maxProgress();

    /**
     * {@code true} se il progresso viene consegnato manualmente dal giocatore,
     * {@code false} se avanza automaticamente.
     */
    boolean isManual();
}
