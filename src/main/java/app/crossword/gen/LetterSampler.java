package app.crossword.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import app.dictionary2.DictionaryData;
import app.util.ByteHash;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.ShortTriple;
import dictionary.IndexEntry;

/**
 * The default word source: scans the dictionary's words of the slot length from a random start,
 * matching the fixed letters of the pattern. Words already on the board are skipped, words used in
 * recent puzzles and words scored above the depth are kept only as fallbacks, and while the grid
 * still lacks letters a word holding one of them is preferred.
 */
public class LetterSampler extends AnswerBuffer {

    /**
     * How many matching words are looked at for one holding a missing letter before the first
     * match is taken.
     */
    private static final int LOOKAHEAD = 40;

    /**
     * One sample is reused and refilled for every candidate handed to the listener.
     */
    private SampleBuffer sample = new SampleBuffer();

    public LetterSampler(DictionaryData dic, PuzzleType type, int depth, PuzzleSettings settings, Random rng, ShortTriple forced) {
        super(dic, settings, type, depth, rng, settings.getMode(), forced);
    }

    @Override
    public void writeBytes(byte[] data, int index) {
    }

    @Override
    public void setItems(ArrayList items) {
    }

    /**
     * Share of the words placed so far that came from the recent-puzzle history.
     */
    @Override
    public double getRatio() {
        // Zero when nothing is placed yet or there is no history, so there is never a division by
        // zero.
        if (this.size == 0 || this.answerSource == null || this.answerSource.values == null) {
            return 0.0D;
        }
        int repeated = 0;
        for (int i = 0; i < this.size; i++) {
            // binarySearch requires the history values to be sorted. Example: 3 of 4 placed words
            // found in the history give 0.75.
            if (Arrays.binarySearch(this.answerSource.values, this.values[i]) >= 0) {
                repeated++;
            }
        }
        return (double) repeated / this.size;
    }

    /**
     * Returns the id of the word chosen for the pattern (63 marks an open cell), with offset set
     * to its letters in the length's entry, or -1 when none fits.
     */
    @Override
    public int indexOf(byte[] pattern) {
        // rowCount stays -1 unless a word is chosen.
        this.columnCount = 1;
        this.fillLetters(pattern);
        this.slotCount = pattern.length;
        this.rowCount = -1;
        // A length beyond the table, or one without an entry, has no candidates.
        if (this.slotCount >= this.letterTable.length || this.letterTable[this.slotCount] == null) {
            return -1;
        }
        IndexEntry entry = this.letterTable[this.slotCount];
        int count = entry.count;
        if (count <= 0) {
            return -1;
        }
        byte[] data = entry.data;
        // Crossword puzzles rank by altScores when they exist; every other type ranks by levels.
        byte[] scores = this.puzzleType == PuzzleType.CROSSWORD && entry.altScores != null ? entry.altScores : entry.levels;
        int maxWeight = getMaxRanking();
        // A random start spreads choices over the list. The scan wraps around once, so each word
        // is looked at no more than once.
        int start = this.rng.nextInt(count);

        int firstMatch = -1;
        int fallback = -1;
        int fallbackScore = -1;
        int looked = 0;

        search:
        for (int k = 0; k < count; k++) {
            // Example: count 10 and start 7 visit 7, 8, 9, 0, 1 and so on up to 6.
            int i = (start + k) % count;
            // Words of one length lie end to end in data, slotCount bytes each.
            int offset = i * this.slotCount;
            for (int j = 0; j < this.letterCount; j++) {
                // A word is skipped at the first fixed letter it does not match.
                if (data[offset + this.solvedIndices[j]] != this.solvedLetters[j]) {
                    continue search;
                }
            }
            // Placed words are compared by 16-bit hash, so a different word with an equal hash is
            // also skipped.
            short hash = ByteHash.hash(data, offset, this.slotCount);
            for (int j = 0; j < this.size; j++) {
                if (hash == this.values[j]) {
                    continue search;
                }
            }
            // Without a score table every word scores 0.
            int score = scores == null ? 0 : scores[i];
            boolean recent = this.answerSource != null && this.answerSource.values != null
                    && Arrays.binarySearch(this.answerSource.values, hash) >= 0;
            if (recent || score > maxWeight) {
                // Kept as the fallback, the lowest score winning.
                if (fallback == -1 || score < fallbackScore) {
                    fallback = i;
                    fallbackScore = score;
                }
                continue;
            }
            if (this.listener != null) {
                this.sample.data = data;
                this.sample.offset = offset;
                this.sample.length = this.slotCount;
                // score carries the word's global id, baseOffset plus its index, not a ranking.
                this.sample.score = entry.baseOffset + i;
                this.listener.attach(this.sample);
                // The listener can turn a word down; a refused word is neither a match nor a
                // fallback.
                if (!this.listener.tryPlace(this.sample, -1, -1, i)) {
                    continue;
                }
            }
            if (firstMatch == -1) {
                firstMatch = i;
            }
            // Once no letters are missing, the first acceptable word is taken at once.
            if (this.remainingCount == 0 || holdsRemainingLetter(data, offset)) {
                return choose(entry, i);
            }
            // Only acceptable words count toward the lookahead; refused and fallback words do not.
            if (++looked >= LOOKAHEAD) {
                break;
            }
        }
        // No word within the lookahead held a missing letter, so the first acceptable one is
        // taken.
        if (firstMatch != -1) {
            return choose(entry, firstMatch);
        }
        // History words and words scored above the depth are used only when finished or
        // lettersOnly is set.
        if ((this.finished || this.lettersOnly) && fallback != -1) {
            return choose(entry, fallback);
        }
        return -1;
    }

    private int choose(IndexEntry entry, int i) {
        // offset points at the word's first byte in entry.data.
        this.offset = i * this.slotCount;
        // The returned id is global: baseOffset plus the index within this length.
        this.rowCount = entry.baseOffset + i;
        return this.rowCount;
    }

    private boolean holdsRemainingLetter(byte[] data, int offset) {
        for (int j = 0; j < this.slotCount; j++) {
            byte b = data[offset + j];
            for (int r = 0; r < this.remainingCount; r++) {
                // Any position counts, including cells already fixed by the pattern.
                if (this.remainingLetters[r] == b) {
                    return true;
                }
            }
        }
        return false;
    }
}
