package dictionary;

import java.util.ArrayList;

/**
 * The word index of a dictionary: one entry per word length from 1 to 20. A word's id tells its
 * length, since the ids of length L start at (L - 1) * ID_RANGE.
 */
public class IndexTable {
    public static final int MAX_LENGTH = 20;
    /**
     * e.g. ids of length 3 start at 200000, and one length holds at most 100000 ids before
     * reaching the next length's range.
     */
    public static final int ID_RANGE = 100000;

    private IndexEntry [] entries;
    private ArrayList acrossWords;
    private ArrayList downWords;

    public IndexTable() {
        reset();
    }

    /** Entries by word length; index 0 is unused. */
    public IndexEntry [] getEntries() {
        return entries;
    }

    public void setEntry(IndexEntry entry) {
        // entry.length indexes the array directly, so it must be 1 to 20. An existing entry of
        // that length is replaced.
        entries[entry.length] = entry;
    }

    /** Length of the word with this id. */
    public int getLength(int id) {
        // e.g. 200005 / 100000 = 2, plus 1 gives length 3.
        return id / ID_RANGE + 1;
    }

    /** A copy of the letters of the word with this id, which has the given length. */
    public byte [] getOffset(int length, int id) {
        IndexEntry entry = entries[length];
        byte [] word = new byte[length];
        // The id must lie in the entry's range, e.g. id 200005 of length 3 copies bytes 15 to 17.
        System.arraycopy(entry.data, (id - entry.baseOffset) * length, word, 0, length);
        return word;
    }

    /** Word ids kept for across and down crossword slots; archives here carry none. */
    public ArrayList getAcrossWords() {
        return acrossWords;
    }

    public ArrayList getDownWords() {
        return downWords;
    }

    /**
     * Finishes a read: every length without words gets an empty entry, so all lengths from 1 to
     * 20 can be looked up.
     */
    public void load() {
        for (int length = 1; length <= MAX_LENGTH; length++) {
            if (entries[length] == null) {
                // An empty entry still gets its length's id base, so its ids agree with getLength.
                entries[length] = new IndexEntry(length, 0, (length - 1) * ID_RANGE, new byte[0], new byte[0]);
            }
        }
    }

    /** Drops all words. */
    public void reset() {
        entries = new IndexEntry[MAX_LENGTH + 1];
        acrossWords = new ArrayList();
        downWords = new ArrayList();
        // load fills every length from 1 to 20, so after a reset only index 0 stays null.
        load();
    }
}
