package dictionary;

import java.util.ArrayList;

import app.dictionary2.DictionaryData;

/**
 * Phrases made of several dictionary words, grouped by their total length. A phrase is stored
 * as the ids of its words, so its text is built from theirs.
 */
public class WordCoder {
    private IndexTable indexTable;
    private WordDecoder decoder;
    private WordGroup [] groups;
    private ArrayList acrossClues;
    private ArrayList downClues;
    private ArrayList clueList;

    public WordCoder(IndexTable indexTable) {
        this.indexTable = indexTable;
        // reset runs here so every group slot holds a group before load or decodeWord reads it.
        reset();
    }

    public void setDecoder(WordDecoder decoder) {
        this.decoder = decoder;
    }

    /** Groups by total length; a length without phrases has a group with count 0. */
    public WordGroup [] getGroups() {
        return groups;
    }

    public void setGroup(int total, WordGroup group) {
        // total must lie in 0..MAX_LENGTH. The new group's baseIndex only counts after the next
        // load.
        groups[total] = group;
    }

    /** Clue ids kept for across and down crossword slots; archives here carry none. */
    public ArrayList getAcrossClues() {
        return acrossClues;
    }

    public ArrayList getDownClues() {
        return downClues;
    }

    public ArrayList getClueList() {
        return clueList;
    }

    /**
     * Numbers the phrases through all groups in order of total length, so each group's
     * baseIndex is the number of its first phrase.
     */
    public void load() {
        int next = 0;
        // Example: counts 0, 3 and 2 give baseIndex 0, 0 and 3, and phrase 4 is the second phrase
        // of the third group.
        for (int total = 0; total < groups.length; total++) {
            groups[total].baseIndex = next;
            next += groups[total].count;
        }
    }

    public void reset() {
        groups = new WordGroup[IndexTable.MAX_LENGTH + 1];
        for (int total = 0; total < groups.length; total++) {
            // starts {0} is the one boundary an empty group needs, since phrase p reads starts[p +
            // 1].
            groups[total] = new WordGroup(0, new int[1], new int[0], new int[0], 0);
        }
        acrossClues = new ArrayList();
        downClues = new ArrayList();
        clueList = new ArrayList();
    }

    /**
     * Text of phrase number entry: its words joined by spaces, or null when there is no such
     * phrase. The id is the word the phrase was reached from; it does not change the text.
     */
    public String decodeWord(DictionaryData dictionary, int entry, int id, boolean text) {
        for (int total = 0; total < groups.length; total++) {
            WordGroup group = groups[total];
            // An empty group never matches, because its range has no numbers in it.
            if (entry >= group.baseIndex && entry < group.baseIndex + group.count) {
                int p = entry - group.baseIndex;
                StringBuilder sb = new StringBuilder();
                for (int i = group.starts[p]; i < group.starts[p + 1]; i++) {
                    // Ids at or above 10000000 add no word to the text.
                    if (group.ids[i] >= 10000000)
                        continue;
                    if (sb.length() > 0)
                        sb.append(' ');
                    sb.append(dictionary.getWordFromId(group.ids[i], text));
                }
                return sb.toString();
            }
        }
        return null;
    }
}
