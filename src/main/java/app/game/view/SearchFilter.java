package app.game.view;

/**
 * What a dictionary search looks for: the kind of puzzle the pattern comes from, which kinds of
 * entries count, and the level, family, flag and section limits. The defaults accept every word.
 */
public class SearchFilter {
    /**
     * The only constructor overwrites this default.
     */
    public PuzzleType puzzleType = PuzzleType.CROSSWORD;
    /** For cryptic clues: the extra letters must stand together in the word. */
    public boolean contiguous;
    /** Leaves out pairs of words and phrases with a gap. */
    public boolean noCombinations;
    /**
     * Each flag lets one kind of entry through; all true is the default.
     */
    public boolean includeWords = true;
    public boolean includeSpecialWords = true;
    public boolean includeSections = true;
    public boolean includeFlagged = true;
    public boolean includeOther = true;
    /** Highest word level found; 10 turns the limit off. */
    public int maxLevel = 10;
    /** Word family to keep: 99 for all, 0 for the families 0 to 2. */
    public int familyFilter = 99;
    /** Record flag bit that flagged entries must have, or -1. */
    public int flagFilter = -1;
    /** Genre range of section entries; -1 leaves an end open. */
    public int sectionFrom = -1;
    /**
     * -1 leaves the upper end open.
     */
    public int sectionTo = -1;

    public SearchFilter(PuzzleType puzzleType) {
        this.puzzleType = puzzleType;
    }
}
