/*
 * Looks up byte-encoded words in a dictionary's index table, where all words of one length sit
 * back to back in one byte array. findMatch returns the global index of the first acceptable hit,
 * findAllMatches lists every hit, and isValidMatch combines a strict findMatch with a per-word
 * level limit.
 */
package dictionary.view;

import dictionary.IndexEntry;
import dictionary.IndexTable;

import app.dictionary2.DictionaryData;

import app.util.ByteArrays;

import java.util.ArrayList;

public abstract class ByteMatcher
{
    // With strict set, candidates whose flag is above 2 are skipped.
    public static int findMatch(DictionaryData dictionary, int mode, byte[] word, boolean strict)
    {
        int length = word.length;

        IndexEntry entry = null;

        // word.length is used directly as the table index, so it must lie within the entries
        // array.
        entry = dictionary.getIndexTable().getEntries()[length];

        int patternPos = 0;

        int match = -1;

        for (int k = 0; k < entry.count; k++) {
            // Word k starts at k*length in the data; with length 3, k=2 compares bytes 6 to 8.
            if (ByteArrays.regionMatches(word, entry.data, patternPos, length)) {
                if (mode > 0) {
                    if (entry.families != null) {
                        // Strict mode drops families above 2; a family equal to 1 when the
                        // collator accepts the mode, or 2 when it does not, is also passed over
                        // and the scan goes on.
                        if (strict && entry.families[k] > 2) {
                            // Skipped in strict mode.
                        } else if (entry.families[k] != (dictionary.getCollator().acceptsCode(mode) ? 1 : 2)) {
                            match = entry.baseOffset + k;
                            break;
                        }
                    } else {
                        match = entry.baseOffset + k;
                        break;
                    }
                } else {
                    match = entry.baseOffset + k;
                    break;
                }
            }

            patternPos += length;
        }

        return match;
    }

    public static ArrayList findAllMatches(DictionaryData dictionary, byte[] word) {
        int length = word.length;

        ArrayList ret = new ArrayList();

        // Words longer than 20 bytes get an empty list without touching the table.
        if (length > 20) {
            return ret;
        }

        IndexEntry entry = dictionary.getIndexTable().getEntries()[length];

        int k = entry.baseOffset;
        int patternPos = 0;

        // Scans by global index from baseOffset to endOffset, so the returned Integers are
        // table-wide positions, not offsets within the entry.
        while (k < entry.endOffset) {
            if (ByteArrays.regionMatches(word, entry.data, patternPos, length)) {
                ret.add(k);
            }

            patternPos += length;

            k++;
        }

        return ret;
    }

    // True when the word has a strict match whose weight is at most 8.
    public static boolean isValidMatch(DictionaryData dictionary, int mode, byte[] word)
    {
        int matchIndex = findMatch(dictionary, mode, word, true);

        if (matchIndex == -1) {
            return false;
        }

        int length = word.length;

        IndexTable index = dictionary.getIndexTable();

        if (length >= index.getEntries().length) {
            return false;
        }

        IndexEntry entryFor = index.getEntries()[length];

        // Converts back to a position within the entry: baseOffset 100 and match 104 give
        // levels[4].
        int posWithin = matchIndex - entryFor.baseOffset;

        System.out.println(new String(word));

        if (posWithin >= entryFor.levels.length) {
            return false;
        } else if (entryFor.levels[posWithin] > 8) {
            return false;
        }

        return true;
    }
}
