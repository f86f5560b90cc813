/*
 * Picks a dictionary entry for a slot from a fixed set of ids, given the letters already placed in
 * the slot. The constructor records each id and its length from the index table. indexOf walks the
 * ids from a random start, wrapping once, and keeps only entries that fit both the length and the
 * placed letters. A fitting entry whose hash is absent from answerSource.values and whose level is
 * within maxWeight is taken at once; others are remembered as fallbacks, used only when finished
 * or lettersOnly is set. The result, or -1, is left in rowCount, with the entry's data position in
 * offset.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import app.dictionary2.DictionaryData;
import dictionary.IndexTable;
import dictionary.IndexEntry;
import dictionary.WordAlias;
import app.util.ByteHash;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.ShortTriple;

public class SymbolSampler extends AnswerBuffer {
    private int[] symbols;
    private int[] symbolLengths;
    private int symbolCount;

    public SymbolSampler(DictionaryData dic, PuzzleSettings settings, PuzzleType type, int len, Random rng, int row, ShortTriple forced, WordAlias alias) {
        super(dic, settings, type,  len,  rng, row, forced);

        IndexTable indexes = dic.getIndexTable();
        this.symbols = alias.getIds();
        this.symbolCount = this.symbols.length;
        this.symbolLengths = new int[this.symbolCount];

        for (int i = 0; i < this.symbolCount; ++i) {
            // Lengths are read once here, so the search can reject ids of the wrong length without
            // touching the entry data.
            this.symbolLengths[i] = indexes.getLength(this.symbols[i]);
        }
    }

    @Override
    public void writeBytes(byte[] data, int index) {
    }

    @Override
    public void setItems(ArrayList items) {
    }

    @Override
    public double getRatio() {
        return 0.0D;
    }

    @Override
    public int indexOf(byte[] values) {
        this.columnCount = 1;
        this.fillLetters(values);
        this.slotCount = values.length;
        this.columnCount = 1;
        this.rowCount = -1;
        // letterTable is indexed by slot length; ids in it are numbered from baseOffset, and each
        // entry takes slotCount bytes of data, so entry 7 of a 5-letter table starts at offset 35.
        IndexEntry index = this.letterTable[this.slotCount];
        byte[] checks = index.families;
        byte[] scores = index.levels;
        int base = index.baseOffset;
        // lettersOnly raises the level threshold by depth, so more entries qualify to be taken
        // directly.
        int maxWeight = this.lettersOnly ? this.length + this.depth : this.length;
        // An empty id set makes nextInt throw.
        int start = this.rng.nextInt(this.symbols.length);
        boolean cycle = false;
        int chosen = -1;
        byte chosenScore = -1;
        int chosenOffset = -1;
        boolean preferLower = false;
        int i = start;

        search:
        for (; !cycle || i != start; ++i) {
            // Wrap example: with 5 ids and start 3 the loop visits 3 and 4, resets at 5, then
            // visits 0, 1 and 2 and stops on returning to 3.
            if (i == this.symbols.length) {
                cycle = true;
                i = -1;
            } else if (this.symbolLengths[i] == this.slotCount) {
                int entryIndex = this.symbols[i] - base;
                if (entryIndex < index.count) {
                    int offset = entryIndex * this.slotCount;
                    boolean match = true;

                    int score;
                    for (score = 0; score < letterCount; ++score) {
                        if (index.data[offset + solvedIndices[score]] != this.solvedLetters[score]) {
                            match = false;
                            break;
                        }
                    }

                    // Entries whose family byte equals state are skipped; without a family table
                    // every entry passes.
                    if (match && (checks == null || checks[entryIndex] != this.state)) {
                        short hash = ByteHash.hash(index.data, offset, this.slotCount);

                        // Hashes in the first size entries of values are to be avoided, so a match
                        // moves on to the next id.
                        for (score = 0; score < this.size; ++score) {
                            if (hash == this.values[score]) {
                                continue search;
                            }
                        }

                        if (!match) {
                            continue;
                        }

                        score = scores[entryIndex];
                        // binarySearch requires answerSource.values to be sorted ascending.
                        boolean clean = Arrays.binarySearch(this.answerSource.values, hash) >= 0;
                        // Among entries found in answerSource.values the lowest level wins, and
                        // once one is held it replaces any fallback from the branch below.
                        if (clean && (chosenScore == -1 || !preferLower || score < chosenScore)) {
                            chosen = entryIndex + base;
                            chosenScore = (byte) score;
                            chosenOffset = offset;
                            preferLower = true;
                        } else if (score > maxWeight) {
                            // Entries above maxWeight become the fallback only while no found
                            // entry is held, and the lowest such level is kept.
                            if (chosenScore == -1 || !preferLower && score < chosenScore) {
                                chosen = entryIndex + base;
                                chosenScore = (byte) score;
                                chosenOffset = offset;
                                preferLower = false;
                            }
                        } else {
                            this.offset = offset;
                            this.rowCount = entryIndex + base;
                            break;
                        }
                    }
                }
            }
        }

        // Without finished or lettersOnly, a search that took nothing returns -1 even if a
        // fallback was seen.
        if ((this.finished || this.lettersOnly) && this.rowCount == -1) {
            this.offset = chosenOffset;
            this.rowCount = chosen;
        }

        return this.rowCount;
    }
}
