/*
 * Holds the shared rules for filling a grid: choosing the sampler Buffer, checking whether a grid
 * is acceptable, ordering grids and picking random word lengths. The constructor picks a
 * RandomSampler for number puzzles, a WordSampler or SymbolSampler when the seed names a
 * dictionary category or record, and a LetterSampler otherwise, clearing a seed that matches
 * neither. isAllowed requires words, an empty candidates list for word and number puzzles, a
 * letter near each corner and at least two letters along each edge. canSwap orders grids by
 * position for codewords, by penalty for crosswords and by the subclass's scoreOf for the rest.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Random;

import app.games.Config;
import app.lang.CharIndexer;
import app.lang.Language;
import app.lang.LanguageManager;
import app.dictionary2.DictionaryData;
import crossword.grid.CellArray;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.SquareType;
import dictionary.DictionaryCategory;
import dictionary.WordAlias;

/**
 * Base rules for filling a puzzle grid with words.
 */
public abstract class WordFillStrategy implements Rules {

    /**
     * For word and number puzzles, a nonempty list makes isAllowed and hasEnoughLetters reject the
     * grid.
     */
    protected ArrayList candidates = new ArrayList();
    protected ArrayList others = new ArrayList();

    protected PuzzleEngine owner;
    protected ProgressListener callback;
    /**
     * Weights by word length, indexed 0 to 20; pickRandomLength picks the short, medium or long
     * table by mode, and lengths 0 to 2 weigh zero in all three.
     */
    protected int[] shortWeights = new int[]{0, 0, 0, 1, 7, 18, 15, 10, 8, 6, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1,};
    protected int[] mediumWeights = new int[]{0, 0, 0, 2, 9, 20, 15, 8, 5, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,};
    protected int[] longWeights = new int[]{0, 0, 0, 3, 11, 25, 13, 6, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};

    protected int counter = 0;
    protected DictionaryData puzzle;
    private PuzzleSettings settings;
    protected Language language;
    protected Random random;
    protected PuzzleType puzzleType;
    protected Buffer fillerStrategy;
    protected int width;
    protected int height;
    protected CharIndexer letterSet;

    public WordFillStrategy(DictionaryData puzzle, PuzzleSettings puzzleSettings, int position, PuzzleType puzzleType) {
        this.puzzle = puzzle;
        this.settings = puzzleSettings;

        // Without dictionary data the language spec for "en" is used.
        this.language = puzzle != null ? puzzle.getCollator() : LanguageManager.getInstance().getSpecFor("en");
        this.random = new Random();
        this.puzzleType = puzzleType;
        if (puzzleType == PuzzleType.NUMBER_PUZZLE) {
            // Width and height are assigned at the end of the constructor, so the same pairing
            // is read from the settings here.
            this.fillerStrategy = new RandomSampler(puzzleType, position, puzzleSettings.getWidth(), puzzleSettings.getHeight(), random);
        } else if (puzzleSettings.getSeed() != null) {
            String seedInput = puzzleSettings.getSeed();
            // The seed is first tried as a dictionary category, then as a record.
            DictionaryCategory s = puzzle.findComponent(seedInput);
            if (s != null) {
                this.fillerStrategy = new WordSampler(puzzle, puzzleSettings, puzzleType, position, random, puzzleSettings.getMode(), puzzleSettings.getStyle(), s);
            } else {
                WordAlias note = puzzle.findRecord(puzzleSettings.getSeed());
                if (note != null) {
                    this.fillerStrategy = new SymbolSampler(puzzle, puzzleSettings, puzzleType, position, random, puzzleSettings.getMode(), puzzleSettings.getStyle(), note);
                } else {
                    // The unmatched seed is cleared on the settings object itself, so later
                    // readers of it see no seed.
                    puzzleSettings.setSeed(null);
                    this.fillerStrategy = new LetterSampler(puzzle, puzzleType, position, puzzleSettings, random, puzzleSettings.getStyle());
                }
            }
        } else {
            this.fillerStrategy = new LetterSampler(puzzle, puzzleType, position, puzzleSettings, random, puzzleSettings.getStyle());
        }
        this.width = puzzleSettings.getHeight();
        this.height = puzzleSettings.getWidth();
        this.letterSet = language.getCharIndexer();
    }

    @Override
    public boolean isAllowed(PuzzleGrid grid, int scoreThreshold) {

        // An empty grid is rejected and turns on its hints.
        if (grid.getWords().size() == 0) {
            grid.setShowHints(true);
            return false;
        }

        int x, y;
        if ((puzzleType == PuzzleType.WORD_PUZZLE || puzzleType == PuzzleType.NUMBER_PUZZLE) && candidates.size() > 0) {
            return false;
        }
        CellArray columns[] = grid.getCellColumns();
        // Checks the 2x2 block at each corner; cells are indexed from 1, so the blocks start at 1
        // or at the column or row count minus one.
        for (int testSection = 0; testSection < 4; testSection++) {
            y = x = 1;
            if (testSection == 0) {
                // top left
            } else if (testSection == 1) {
                // bottom left
                y = grid.getRows() - 1;
            } else if (testSection == 2) {
                // top right
                x = grid.getColumns() - 1;
            } else if (testSection == 3) {
                // bottom right
                x = grid.getColumns() - 1;
                y = grid.getRows() - 1;
            }
            // Each corner needs a letter in its 2x2 block
            boolean isOpen = false;
            for (int checkSelectCol = 0; checkSelectCol < 2 && !isOpen; checkSelectCol++) {
                for (int checkSelectRow = 0; checkSelectRow < 2 && !isOpen; checkSelectRow++) {
                    if (columns[x + checkSelectCol].cells[y + checkSelectRow].type == SquareType.LETTER) {
                        isOpen = true;
                    }
                }
            }
            if (!isOpen) {
                return false;
            }
        }

        // The edges are counted only after all four corners pass.
        return hasEnoughLetters(grid);
    }

    @Override
    public final void setMutator(PuzzleEngine evaluator) {
        this.owner = evaluator;
    }

    /**
     * Sets the progress listener
     *
     * @param progress
     */
    @Override
    public final void setProgressListener(ProgressListener progress) {
        this.callback = progress;
    }

    @Override
    public boolean canSwap(PuzzleGrid paramA, PuzzleGrid paramB) {

        if (puzzleType == PuzzleType.CODEWORD) {
            // Codeword grids compare by position, with the key order set by
            // Config.sortByColumnFirst; a tie on all three keys gives false.
            if (Config.sortByColumnFirst) {
                // End column, then start row, then start column
                if (paramA.getEndCol() < paramB.getEndCol()) {
                    return true;
                }
                if (paramA.getEndCol() == paramB.getEndCol()) {
                    if (paramA.getStartRow() < paramB.getStartRow()) {
                        return true;
                    }
                    if (paramA.getStartRow() == paramB.getStartRow()) {
                        if (paramA.getStartCol() < paramB.getStartCol()) {
                            return true;
                        }
                    }
                }
            } else {
                // Start row, then end column, then start column
                if (paramA.getStartRow() < paramB.getStartRow()) {
                    return true;
                }
                if (paramA.getStartRow() == paramB.getStartRow()) {
                    if (paramA.getEndCol() < paramB.getEndCol()) {
                        return true;
                    }
                    if (paramA.getEndCol() == paramB.getEndCol()) {
                        if (paramA.getStartCol() < paramB.getStartCol()) {
                            return true;
                        }
                    }
                }
            }
            return false;

        }
        if (puzzleType == PuzzleType.CROSSWORD) {
            // Crosswords favour the lower penalty.
            return paramA.getPenalty() < paramB.getPenalty();
        }
        // Other types favour the higher scoreOf and break ties by the smaller start column; e.g.
        // scores 40 and 40 with start columns 2 and 5 give true.
        int resultA = scoreOf(paramA);
        int resultB = scoreOf(paramB);

        if (resultA > resultB) {
            return true;
        } else return resultA == resultB && paramA.getStartCol() < paramB.getStartCol();

    }

    @Override
    public Buffer getBuffer() {
        return this.fillerStrategy;
    }

    /**
     * Picks a length between the bounds, weighted by the table for the mode
     */
    protected int pickRandomLength(int minLength, int maxLength, int mode) {

        int tot[];
        int pvs, maxVal, chosen;

        // Equal or reversed bounds return the smaller bound without drawing a random number.
        if (minLength >= maxLength) {
            return Math.min(minLength, maxLength);
        }

        // Modes below 2 use the short table, 2 and 3 the medium one, and 4 or more the long one.
        if (mode < 2) {
            tot = shortWeights;
        } else if (mode < 4) {
            tot = mediumWeights;
        } else {
            tot = longWeights;
        }

        pvs = 0;
        maxVal = 0;
        // Both bounds must lie within 0 to 20, the range of the weight tables.
        for (int i = minLength; i <= maxLength; i++) {
            maxVal += tot[i];
        }
        // If every weight in range is zero, e.g. lengths 11 to 20 in the long table, minLength is
        // returned.
        if (maxVal == 0) {
            return minLength;
        }
        // Walks the cumulative weights: with the short table and bounds 3 to 5, weights 1, 7 and
        // 18 total 26, so a draw of 0 picks 3, 1 to 7 picks 4 and 8 to 25 picks 5.
        chosen = random.nextInt(maxVal);
        while (minLength <= maxLength) {
            if (chosen < pvs + tot[minLength]) {
                return minLength;
            }
            pvs += tot[minLength];
            minLength++;
        }
        return maxLength;
    }

    public boolean hasEnoughLetters(PuzzleGrid proposedGrid) {
        // Ensure both edges have at least two cells populated
        int count = 0;
        int countFar = 0;
        // Counts letters in cell 1 and in cell width of columns 1 to height; each of these two
        // lines needs at least two.
        for (int i = 1; i <= height; i++) {
            if (proposedGrid.getCellColumns()[i].cells[1].type == SquareType.LETTER) {
                count++;
            }
            if (proposedGrid.getCellColumns()[i].cells[width].type == SquareType.LETTER) {
                countFar++;
            }
        }
        if (count >= 2 && countFar >= 2) {
            // top and bottom also need to be filled
            count = 0;
            countFar = 0;
            // Then counts cells 1 to width in column 1 and in column height, again needing two
            // letters in each.
            for (int i = 1; i <= width; i++) {
                if (proposedGrid.getCellColumns()[1].cells[i].type == SquareType.LETTER) {
                    count++;
                }
                if (proposedGrid.getCellColumns()[height].cells[i].type == SquareType.LETTER) {
                    countFar++;
                }
            }
            if (count >= 2 && countFar >= 2) {
                // Word and number puzzles also need an empty candidates list.
                return (puzzleType != PuzzleType.WORD_PUZZLE && puzzleType != PuzzleType.NUMBER_PUZZLE) || candidates.size() <= 0;
            }
        }
        return false;
    }

    /**
     * Score that canSwap compares for types other than codeword and crossword; the higher score
     * ranks first.
     */
    public abstract int scoreOf(PuzzleGrid g);

}
