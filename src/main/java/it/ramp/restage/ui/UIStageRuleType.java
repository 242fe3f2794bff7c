package it.ramp.restage.ui;

/**
 * Enumerazione di tutti i tipi di criterio (regola di copertura ricette,
 * condizione di sblocco o restrizione item) disponibili nell'editor UI.
 *
 * <p>Ogni valore contiene i metadati necessari alla GUI per costruire i campi
 * di input corretti: etichetta visualizzata, tipo di autocompletamento per
 * il parametro principale e per le eccezioni, e flag che indicano gli
 * elementi aggiuntivi della riga (contatore, eccezioni, flag restrizione).</p>
 *
 * <p><strong>Categorie:</strong></p>
 * <ul>
 *   <li><em>Regole ricette</em> ({@code MOD_RULE}, {@code ID_RULE}, ecc.) –
 *       decidono quali ricette sono coperte dallo stage.</li>
 *   <li><em>Regola dimensione</em> ({@code DIMENSION_RULE}) –
 *       blocca l'accesso dei giocatori al mondo corrispondente.</li>
 *   <li><em>Condizioni di sblocco</em> ({@code ITEM_CONDITION},
 *       {@code KILL_CONDITION}, ecc.) – richiedono obiettivi Minecraft
 *       per sbloccare lo stage.</li>
 *   <li><em>Restrizioni item</em> ({@code ITEM_RESTRICTION},
 *       {@code TAG_RESTRICTION}, {@code MOD_RESTRICTION}) –
 *       limitano l'utilizzo di determinati item finché lo stage non è raggiunto.</li>
 * </ul>
 */
public enum UIStageRuleType {

    // ── Regole di copertura ricette ──────────────────────────────────────────

    /** Copre tutte le ricette di un mod; eccezioni opzionali. */
    MOD_RULE        ("Mod Rule",            "MOD",    "RECIPE",
                     true,  false, false),

    /** Copre una ricetta specifica per ID; nessuna eccezione. */
    ID_RULE         ("Recipe ID",           "RECIPE", "NONE",
                     false, false, false),

    /** Copre ricette il cui ID corrisponde a un'espressione regolare; eccezioni opzionali. */
    REGEX_RULE      ("Regex Rule",          "NONE",   "RECIPE",
                     true,  false, false),

    /** Copre ricette il cui output è l'item specificato; nessuna eccezione. */
    OUTPUT_RULE     ("Output Rule",         "ITEM",   "NONE",
                     false, false, false),

    /** Copre ricette il cui ID di output corrisponde a una regex; eccezioni opzionali. */
    OUTPUT_REGEX_RULE("Output Regex",       "NONE",   "ITEM",
                     true,  false, false),

    /** Blocca l'accesso dei giocatori alla dimensione indicata fino allo sblocco dello stage. */
    DIMENSION_RULE  ("Dimension Rule",      "DIMENSION", "NONE",
                     false, false, false),

    // ── Condizioni di sblocco ───────────────────────────────────────────────

    /** Richiede che il giocatore possieda N item di un certo tipo per sbloccare lo stage. */
    ITEM_CONDITION  ("Item Condition",      "ITEM",        "NONE",
                     false, true, false),

    /** Richiede che il giocatore abbia ucciso N entità di un certo tipo. */
    KILL_CONDITION  ("Kill Condition",      "ENTITY",      "NONE",
                     false, true, false),

    /** Richiede che il giocatore abbia craftato N item di un certo tipo. */
    CRAFT_CONDITION ("Craft Condition",     "ITEM",        "NONE",
                     false, true, false),

    /** Richiede il completamento di un obiettivo (advancement) Minecraft. */
    ADVANCEMENT_CONDITION("Advancement",   "ADVANCEMENT","NONE",
                     false, false, false),

    /** Richiede che uno stage precedente sia già stato completato prima di procedere. */
    STAGE_PREREQUISITE("Stage Prerequisite","STAGE",       "NONE",
                     false, false, false),

    // ── Restrizioni sugli item ──────────────────────────────────────────────

    /** Limita l'uso di un singolo item specifico fino allo sblocco dello stage. */
    ITEM_RESTRICTION("Item Restriction",   "ITEM",       "NONE",
                     false, false, true),

    /** Limita l'uso di tutti gli item nel tag specificato fino allo sblocco dello stage. */
    TAG_RESTRICTION ("Tag Restriction",    "TAG",        "NONE",
                     false, false, true),

    /** Limita l'uso di tutti gli item del mod specificato fino allo sblocco dello stage. */
    MOD_RESTRICTION ("Mod Restriction",    "MOD",        "NONE",
                     false, false, true);

    // ── Campi dei metadati ──────────────────────────────────────────────────

    /** Etichetta in lingua naturale mostrata nella lista della GUI. */
    public final String label;

    /** Chiave di autocompletamento per il campo "valore principale" (es. "ITEM", "MOD", "RECIPE"). */
    public final String mainAutocomplete;

    /** Chiave di autocompletamento per le eventuali eccezioni ("NONE" se non ne ha). */
    public final String exceptionsAutocomplete;

    /** {@code true} se la riga ha un campo separato per le eccezioni (es. ricette da escludere). */
    public final boolean hasExceptions;

    /** {@code true} se la riga ha un campo numerico per il contatore (es. quantità di item richiesti). */
    public final boolean hasCount;

    /**
     * {@code true} se la riga ha campi aggiuntivi per le restrizioni
     * (pickup, inventario, equip, right-click, left-click, attacco, messaggi).
     */
    public final boolean hasRestrictionFlags;

    /** Cache di tutti i valori dell'enum per evitare allocazioni ripetute. */
    public static final UIStageRuleType[] VALUES = values();

    /**
     * The three booleans are, in order, hasExceptions, hasCount and hasRestrictionFlags. Every
     * entry sets at most one of them, and each one decides how UIStageRule reads params[1] onward.
     * With hasExceptions, params[1..] are excluded recipe or item names. With hasCount, params[1]
     * is the required quantity. With hasRestrictionFlags, params[1..9] are the restriction flags
     * and messages. The first two autocomplete strings are used as keys, with "NONE" meaning no
     * field. Constant names are stored in UIStageRule.type and resolved with valueOf, so renaming
     * a constant turns saved rules of that type into ID_RULE.
     */
    UIStageRuleType(String label, String mainAutocomplete, String exceptionsAutocomplete,
                    boolean hasExceptions, boolean hasCount, boolean hasRestrictionFlags) {
        this.label                  = label;
        this.mainAutocomplete       = mainAutocomplete;
        this.exceptionsAutocomplete = exceptionsAutocomplete;
        this.hasExceptions          = hasExceptions;
        this.hasCount               = hasCount;
        this.hasRestrictionFlags    = hasRestrictionFlags;
    }
}
