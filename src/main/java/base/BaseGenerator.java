package base;

import crossword.grid.GridWord;

/**
 * Base of the puzzle engines: the word search the grid builders call (findMatch), the progress of
 * the run and the difficulty ranking. Subclasses supply loadWord, which fills a pattern from the
 * dictionary.
 */
public abstract class BaseGenerator {

    /**
     * State of the current run, shown while a grid is being built.
     */
    public static class Progress {
        private boolean retrying;
        private int percent;

        public void setRetrying(boolean value) {
            retrying = value;
        }

        public boolean isRetrying() {
            return retrying;
        }

        public void setPercent(int value) {
            percent = value;
        }

        public int getPercent() {
            return percent;
        }
    }

    /**
     * The run of one generator, with its progress.
     */
    public class Game {
        /**
         * Returns the outer generator's current progressState, so replacing that field changes
         * what this returns.
         */
        public Progress getProgress() {
            return progressState;
        }
    }

    /**
     * One Progress per generator, reached through getGame().getProgress().
     */
    protected Progress progressState = new Progress();
    private Game game = new Game();

    /**
     * Fills word.cachedBytes, a pattern where 63 marks an open cell, with a dictionary word of the
     * given length; returns false when nothing fits.
     */
    public abstract boolean loadWord(int length, GridWord word);

    /**
     * The pattern must be as long as asked; on success the word holds the letters found, its
     * length and its dictionary index.
     */
    public boolean findMatch(int length, GridWord word) {
        // A missing or wrongly sized pattern fails before loadWord runs, so loadWord sees only
        // patterns of the asked length.
        if (word.cachedBytes == null || word.cachedBytes.length != length) {
            return false;
        }
        if (!loadWord(length, word)) {
            return false;
        }
        // The length is taken from cachedBytes after loadWord fills it, and is then checked
        // against the asked length once more.
        word.length = word.cachedBytes.length;
        return word.length == length;
    }

    public Game getGame() {
        return game;
    }

    /**
     * Counts the thresholds the value exceeds, so thresholds in rising order give 0 for the
     * easiest and thresholds.length for the hardest; e.g. 4583 against {2004, 3421, 4185, 4819}
     * gives 3.
     */
    public int rankDifficulty(double value, int[] thresholds) {
        int rank = 0;
        for (int i = 0; i < thresholds.length; i++) {
            // Strictly greater, so a value equal to a threshold does not pass it, e.g. 3421
            // against the thresholds above gives 1.
            if (value > thresholds[i]) {
                rank++;
            }
        }
        return rank;
    }
}
