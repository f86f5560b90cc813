/*
 * Collects the exact word matches from ByteMatcher, then checks the phrases whose total length
 * equals the clue's. Each phrase's letters are rebuilt by copying its words' bytes from the index
 * table, and matching phrases are added as PHRASE_BASE plus their overall number.
 */
package dictionary.view;

import java.util.ArrayList;

import app.dictionary2.DictionaryData;
import app.util.ByteArrays;
import dictionary.IndexEntry;
import dictionary.WordCoder;
import dictionary.WordGroup;

/**
 * Finds the entries a clue word can stand for: the words spelled like it, and the phrases whose
 * words together are spelled like it, as 6000000 plus the phrase number.
 */
public abstract class ClueIndex
{
    public static final int PHRASE_BASE = 6000000;

    public static ArrayList findClues(DictionaryData dictionary, byte[] clue)
    {
        ArrayList ids = ByteMatcher.findAllMatches(dictionary, clue);
        int total = clue.length;
        WordCoder coder = dictionary.getWordCoder();
        // Clue lengths beyond the groups array have no phrases, so only the word matches return.
        if (total >= coder.getGroups().length) {
            return ids;
        }
        WordGroup group = coder.getGroups()[total];
        IndexEntry[] entries = dictionary.getIndexTable().getEntries();
        byte[] letters = new byte[total];
        for (int p = 0; p < group.count; p++) {
            int filled = 0;
            for (int i = group.starts[p]; i < group.starts[p + 1] && filled >= 0; i++) {
                int id = group.ids[i];
                int length = dictionary.getIndexTable().getLength(id);
                // A phrase is dropped when a word would overrun the clue, e.g. words of lengths 3
                // and 5 against a 7-letter clue.
                if (id >= 10000000 || length > total - filled) {
                    filled = -1;
                    break;
                }
                IndexEntry entry = entries[length];
                System.arraycopy(entry.data, (id - entry.baseOffset) * length, letters, filled, length);
                filled += length;
            }
            // Checking filled keeps a shorter phrase from matching letters left in the buffer by
            // an earlier phrase.
            if (filled == total && ByteArrays.regionMatches(clue, letters, 0, total)) {
                ids.add(PHRASE_BASE + group.baseIndex + p);
            }
        }
        return ids;
    }
}
