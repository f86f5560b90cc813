/*
 * Collects the short codes of the words placed in a grid into a growable array, values, whose
 * first size entries are live. The constructor takes the index table from the dictionary data, and
 * for crosswords also the across and down word lists and the clue lists, and sets state from
 * whether the collator accepts the puzzle id. addChild appends one to three codes per word and
 * records them on the word together with dirty flags. setEntries later rebuilds the array from
 * those flags, so a word only counts there after addChild has run on it. flush and reset clear the
 * codes, and toArray or collectWords hand out a copy trimmed to size.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import app.dictionary2.DictionaryData;
import app.lang.Language;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.ShortTriple;
import app.util.ShortCodec;
import dictionary.IndexEntry;
import dictionary.IndexTable;
import dictionary.WordCoder;
import dictionary.WordDecoder;

/**
 * Holds the codes of placed words
 */
public abstract class AnswerBuffer implements Buffer {

    /**
     * Index entries by word length; readBytes indexes it by the requested length, so slot n holds
     * the words of n letters.
     */
    protected IndexEntry[] letterTable;
    protected DictionaryData source;
    protected Random rng;
    /**
     * Stored codes; only the first size entries are valid, and each growth step makes the array
     * size plus 10 long.
     */
    protected short[] values;
    protected byte[] letters;
    protected int[] rowIndex;
    protected int[] columnIndex;
    /**
     * Letter set from readRanges; while it is non-null, fillLetters records nothing.
     */
    protected byte[] grid;
    protected boolean lettersOnly;
    protected BoardCallback listener;
    protected int index;
    /**
     * Count of live entries in values, kept apart from length, which size() returns.
     */
    protected int size;
    protected int depth;
    protected int offset;
    /**
     * Configured length reported by size() and used as the base of getMaxRanking.
     */
    protected int length;
    protected int wordCount;
    protected PuzzleType puzzleType;
    protected ShortTriple answerSource;
    protected Checker codewordSolver;
    /**
     * Starts true only for word puzzles; setRepeatPass overwrites it.
     */
    protected boolean finished;
    protected boolean dirty;
    protected int rowCount;
    protected int columnCount;
    protected int slotCount;
    private int puzzleId;
    /**
     * 0 without language, 1 when the index is supported, 2 otherwise
     */
    protected byte state;
    /**
     * Number of valid entries in solvedLetters and solvedIndices, at most 20.
     */
    protected int letterCount;
    protected byte[] solvedLetters;
    protected int[] solvedIndices;
    protected ArrayList acrossWords;
    protected ArrayList downWords;
    protected ArrayList acrossClues;
    protected ArrayList downClues;
    protected ArrayList clueList;
    protected boolean hasClues;
    /**
     * Letters the grid does not use yet, the first remainingCount of them; see loadLetters.
     */
    protected byte[] remainingLetters;
    protected int remainingCount;
    private ArrayList existingWords;

    public AnswerBuffer(DictionaryData puzzleInfo, PuzzleSettings puzzleSettings, PuzzleType puzzleType, int length, Random rng, int puzzleId, ShortTriple answerSource) {
        // Starts with room for 20 codes; addChild and setEntries grow the array when a word would
        // not fit.
        this.values = new short[20];
        this.wordCount = 5;
        this.source = puzzleInfo;
        this.puzzleType = puzzleType;

        this.puzzleId = puzzleId;

        solvedLetters = new byte[20];
        solvedIndices = new int[20];

        IndexTable indexTable = puzzleInfo.getIndexTable();
        this.letterTable = indexTable.getEntries();
        // Only crosswords load the clue lists and mark hasClues true.
        if (puzzleType == PuzzleType.CROSSWORD) {
            WordCoder coder = puzzleInfo.getWordCoder();
            acrossWords = indexTable.getAcrossWords();
            downWords = indexTable.getDownWords();
            acrossClues = coder.getAcrossClues();
            downClues = coder.getDownClues();
            clueList = coder.getClueList();
            hasClues = true;
        } else {

            if (hasClues) {
                acrossWords = indexTable.getAcrossWords();
                downWords = indexTable.getDownWords();
            }
        }

        this.length = length;

        boolean language = puzzleInfo.hasLanguage();
        if (!language) {
            state = 0;
        } else {
            Language collator = puzzleInfo.getCollator();
            state = collator.acceptsCode(puzzleId) ? (byte) 1 : (byte) 2;
        }

        this.rng = rng;
        this.answerSource = answerSource;
        this.finished = puzzleType == PuzzleType.WORD_PUZZLE;
        // Codeword puzzles get a Checker sized to the cell count, e.g. a 9 by 11 grid gives 99;
        // attachListener later hands it to the listener as its scorer.
        if (puzzleType == PuzzleType.CODEWORD) {
            int cellCount = puzzleSettings.getWidth() * puzzleSettings.getHeight();
            codewordSolver = new Checker(puzzleInfo, cellCount);
        }
    }

    /**
     * Copies the letters of a word of the given length, starting at the current offset
     *
     * @param length
     * @return
     */
    @Override
    public byte[] readBytes(int offset, int length) {
        // The copy comes from the data of the index entry for this word length and must fit inside
        // it, or arraycopy throws.
        byte output[] = new byte[length];
        IndexEntry indexEntry = this.letterTable[length];
        System.arraycopy(indexEntry.data, this.offset, output, 0, length);
        return output;
    }

    @Override
    public final void flush() {
        // Zeroes the count and every slot, so stale codes cannot reappear after later appends.
        this.size = 0;
        Arrays.fill(this.values, (short) 0);
    }

    @Override
    public final void setRepeatPass(boolean status) {
        this.finished = status;
    }

    /**
     * Rebuilds the code list from the given words
     *
     * @param entries
     */
    @Override
    public void setEntries(ArrayList entries) {
        // Rewrites values from scratch: for each word, the codes whose dirty flag is set are
        // appended in the order X, Y, Z, matching the order addChild uses.
        int count = entries.size();
        size = 0;
        for (int i = 0; i < count; i++) {
            GridWord r = (GridWord) entries.get(i);
            // Makes room for the up to three codes this word may add.
            if (size + 3 > values.length) {
                short[] tv = new short[size + 10];
                System.arraycopy(values, 0, tv, 0, size);
                values = tv;
            }
            if (r.dirtyA) {
                values[size++] = r.offsetX;
                int sided = r.cells.length;
            }
            if (r.dirtyB) {
                values[size++] = r.offsetY;
            }
            if (r.dirtyC) {
                values[size++] = r.offsetZ;
            }
        }
    }

    /**
     * Sets the letter set with its row and column indices
     *
     * @param letterSet
     * @param rowIndex
     * @param columnIndex
     */
    @Override
    public final void readRanges(byte letterSet[], int rowIndex[], int columnIndex[]) {
        this.grid = letterSet;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    /**
     * Returns the configured length
     *
     * @return
     */
    @Override
    public int size() {
        // Returns the configured length, not the number of stored codes; size2 gives that count.
        return length;
    }

    /**
     * Converts a word to its codes and appends them
     *
     * @param word
     */
    @Override
    public void addChild(GridWord word) {
        short[] order = null;
        WordDecoder coder;
        if (word.thingType > 0) {
            coder = this.source.getWordDecoder();
        } else {
            coder = null;
        }
        short val;
        // Single crossword words take their code from the decoder by word index; every other word
        // packs its cached bytes into a short with ShortCodec.
        if (word.wordIndexInMultiWord == -1 && puzzleType == PuzzleType.CROSSWORD) {
            val = coder.getCode(word.wordIndex);
        } else {
            val = ShortCodec.toShort(word.cachedBytes, 0, word.cachedBytes.length);
        }
        word.offsetX = (val);
        // Counts how many codes this word will append, from one to three, for the room check
        // below.
        int wordSlots = 1;
        word.dirtyA = true;

        short stp;
        short thd;
        if (puzzleType == PuzzleType.CROSSWORD) {
            // Crossword words that belong to a multi-word answer add a second code from the
            // decoder and mark dirtyB.
            if (word.wordIndexInMultiWord != -1) {
                stp = coder.getCode(word.wordIndex);
                word.offsetY = (stp);
                word.dirtyB = true;
                wordSlots = 2;
            } else {
                word.offsetY = (0);
                word.dirtyB = false;
                stp = 0;
            }
            if (coder != null) {
                order = coder.getCodes();
            }
            // A nonzero entry in the decoder's code table at this word index becomes the third
            // code; zero means the word has none.
            if (order != null && (thd = order[word.wordIndex]) != 0) {
                word.offsetZ = (thd);
                word.dirtyC = true;
                wordSlots++;
            } else {
                word.offsetZ = 0;
                word.dirtyC = false;
                thd = 0;
            }
        } else {
            word.offsetY = (0);
            word.dirtyB = false;
            word.offsetZ = (0);
            word.dirtyC = false;
            thd = 0;
            stp = 0;
        }
        // Make room
        if (size + wordSlots > values.length) {
            short[] tv = new short[size + 10];
            System.arraycopy(values, 0, tv, 0, size);
            values = tv;
        }
        values[size++] = val;
        // Zero second or third codes are not appended, so each word takes one to three slots,
        // matching what setEntries rebuilds from the dirty flags.
        if (stp != 0) {
            values[size++] = stp;
        }
        if (thd != 0) {
            values[size++] = thd;
        }
    }

    /**
     * Clears every stored occurrence of the given code
     *
     * @param val
     */
    @Override
    public void writeShort(short val) {
        // Matches are zeroed in place without shrinking size, so the zeros still appear in the
        // result of toArray.
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] == val) {
                this.values[i] = 0;
            }
        }
    }

    /**
     * Grabs codes for a given collection
     *
     * @param sc
     * @return
     */
    public final short[] collectWords(PuzzleGrid sc) {
        // With a grid, the codes are first rebuilt from its words; with null, the current codes
        // are returned unchanged.
        if (sc != null) {
            setEntries(sc.getWords());
        }
        return toArray();
    }

    /**
     * Returns a copy of the stored codes
     *
     * @return
     */
    public final short[] toArray() {
        short val[] = new short[size];
        System.arraycopy(values, 0, val, 0, size);
        return val;
    }

    /**
     * Number of codes stored
     *
     * @return
     */
    public final int size2() {
        return size;
    }

    public boolean isHasClues() {
        return hasClues;
    }

    /**
     * Records the non-'?' bytes of dat and their offsets, up to 20; for example dat "A?B" gives
     * letters A and B at offsets 0 and 2, with letterCount 2.
     */
    protected void fillLetters(byte[] dat) {
        this.letterCount = 0;
        if (grid == null) {
            for (int ofs = 0; ofs < dat.length; ofs++) {
                byte ch = dat[ofs];
                if (ch == '?') {
                    continue;
                }
                if (this.letterCount >= 20) {
                    break;
                }
                solvedLetters[letterCount] = ch;
                solvedIndices[letterCount] = ofs;
                letterCount++;
            }
        }
    }

    public void attachListener(BoardCallback listener) {
        this.listener = listener;
        // Codeword puzzles pass their Checker to the listener as its scorer, so the Checker built
        // in the constructor reaches the listener only through this call.
        if (puzzleType == PuzzleType.CODEWORD) {
            this.listener.setScorer(this.codewordSolver);
        }
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setFinished(boolean hasClues) {
        this.hasClues = hasClues;
    }

    @Override
    public void loadLetters(byte[] letters, int count) {
        this.remainingLetters = letters;
        // Clamps the count to the array length, and a null array gives zero; e.g. count 7 with 5
        // letters gives 5.
        this.remainingCount = letters == null ? 0 : Math.min(count, letters.length);
    }

    @Override
    public void setExistingWords(ArrayList words) {
        this.existingWords = words;
    }

    /**
     * Clears the codes and the remaining letters, then counts the existing words again.
     */
    @Override
    public void reset() {
        flush();
        this.remainingLetters = null;
        this.remainingCount = 0;
        // The rebuild picks up only the codes whose dirty flags are still set on those words.
        if (this.existingWords != null) {
            setEntries(this.existingWords);
        }
    }

    /**
     * In letters-only mode the depth raises the bound, as in the samplers' searches.
     */
    @Override
    public int getMaxRanking() {
        // E.g. length 6 and depth 2 give 8 in letters-only mode and 6 otherwise.
        return this.lettersOnly ? this.length + this.depth : this.length;
    }

}
