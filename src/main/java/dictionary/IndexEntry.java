package dictionary;

/**
 * The words of one length: their letters packed back to back, length bytes each, in the
 * dictionary's charset, with a level per word. Word ids of this length run from baseOffset to
 * endOffset, so word k has id baseOffset + k and its letters start at k * length.
 */
public class IndexEntry {
    public int length;
    public int count;
    /** Letters of all words of this length. */
    public byte [] data;
    /** Level of each word: 0 to 10 for common to rare, 99 for entry words. */
    public byte [] levels;
    /** Levels used when building crosswords, or null to use levels. */
    public byte [] altScores;
    /** Word family of each word (1 or 2 for the game-dependent families), or null. */
    public byte [] families;
    public int baseOffset;
    public int endOffset;
    /** End of the first run of words searched, relative to baseOffset. */
    public int width;
    /** End of the second run, which starts at width. */
    public int altEnd;
    /** Word positions in the coder's tables, or null. */
    public int [] positions;
    /** Start of each word's parts when words are made of parts, or null. */
    public int [] offsets;
    /** Record type of the words that have decoding rules, or null. */
    public TrieNode trie;

    /**
     * An entry for count words of the given length whose ids start at baseOffset; data holds
     * count * length bytes.
     */
    public IndexEntry(int length, int count, int baseOffset, byte [] data, byte [] levels) {
        this.length = length;
        this.count = count;
        this.baseOffset = baseOffset;
        // endOffset is exclusive, e.g. baseOffset 100000 and count 3 give ids 100000 to 100002 and
        // endOffset 100003.
        this.endOffset = baseOffset + count;
        // By default the first run covers all words, and the second run, from count to count, is
        // empty.
        this.width = count;
        this.altEnd = count;
        this.data = data;
        this.levels = levels;
        // The same array as levels, not a copy, so a write to one shows in the other until one
        // field is replaced.
        this.altScores = levels;
    }
}
