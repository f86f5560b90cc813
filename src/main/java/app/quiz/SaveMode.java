package app.quiz;

/**
 * What a binary save holds: GAME the layout only, STATE the progress only, FULL both.
 */
public enum SaveMode {
    /**
     * GAME holds the layout without any progress.
     */
    GAME,
    STATE,
    FULL;
}
