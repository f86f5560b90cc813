package dictionary;

/**
 * Phrases of one total length made of several words. Phrase p is made of the word ids
 * ids[starts[p]] to ids[starts[p + 1] - 1]; wordIds[p] is its record in the decoder, or 0.
 */
public class WordGroup {
    public int count;
    /**
     * starts has count + 1 ascending entries. Example: starts {0, 2, 5} makes phrase 0 ids[0..1]
     * and phrase 1 ids[2..4].
     */
    public int [] starts;
    public int [] ids;
    public int [] wordIds;
    /** Number of the first phrase of this group among all phrases. */
    public int baseIndex;

    public WordGroup(int count, int [] starts, int [] ids, int [] wordIds, int baseIndex) {
        this.count = count;
        this.starts = starts;
        this.ids = ids;
        this.wordIds = wordIds;
        this.baseIndex = baseIndex;
    }
}
