/*
 * Estimates a codeword puzzle's difficulty and par time, and keeps the inherited checker in step
 * with the grid. For unshuffled puzzles, loadPuzzle first estimates how many distinct letters the
 * grid holds from its area and the language's alphabet. It turns the depth setting into a per-step
 * time, sums growing step times up to a capped limit, subtracts the time saved by given letters
 * and scales the result by a grid-size penalty. The par time per item is ranked against
 * WORD_COUNTS, and both the rank and the total time are stored on the grid. loadBoard shuffles
 * indices and generates the solution before the base class loads the board.
 */
package app.codeword;

import app.crossword.gen.Checker;
import app.crossword.gen.PuzzleController;
import app.dictionary2.DictionaryData;
import app.lang.Language;
import app.lang.LanguageManager;
import app.selbefen.GameState;

import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;

public class CodewordDifficulty extends PuzzleController {

    /**
     * Indexed by depth minus one, so depth must lie in 1..9; depth 1 gives a base time of 0.9 +
     * 0.9 × 0.5 = 1.35.
     */
    private static final double[] TIME_FACTORS = {0.5, 1.10, 1.95, 2.30, 3.43, 4.10, 4.90, 5.50, 5.88};
    /**
     * Ascending table handed to the inherited rankDifficulty as the scale the par time per item is
     * ranked on.
     */
    private static final int[] WORD_COUNTS = {2004, 3421, 4185, 4819, 5575, 5737, 6637, 7312, 7739};

    public CodewordDifficulty(DictionaryData dictionaryData, GameState gameState) {
        super(dictionaryData, gameState, PuzzleType.CODEWORD);
    }

    /**
     * Grids of 100 or more cells use nearly the whole alphabet: 26 letters give 24, and 40 give
     * max(34, 29) = 34. Grids of 25 cells or fewer use 2√area + shorter side − 2, so 5×5 gives 13.
     * In between, the count shrinks with area: 8×8 with 26 letters gives 26 − (int)(26 × 56/170) =
     * 26 − 8 = 18.
     */
    private int approximateItemCount(PuzzleSettings puzzleSettings, int uniqueItemCount) {
        int puzzleSize = puzzleSettings.getWidth() * puzzleSettings.getHeight(), itemsInGrid;
        if (uniqueItemCount > 30) {
            itemsInGrid = Math.max((uniqueItemCount - 6), 29);
        }
        else {
            itemsInGrid = uniqueItemCount - 2;
        }
        return ((puzzleSize >= 100) ? itemsInGrid : ((puzzleSize <= 25) ? (int) (Math.sqrt(puzzleSize) * 2) + Math.min(puzzleSettings.getWidth(), puzzleSettings.getHeight()) - 2 : (uniqueItemCount - (int) (uniqueItemCount * ((double) (120 - puzzleSize) / 170)))));
    }

    // Time saved by the given letters; the last five steps count double
    private double sumTimeWeights(GameState gameState, double s, int wordCount) {
        double wordsToRemove = 0;
        int clueCountToRemove = gameState.getNumOfGivenLetters();
        // Walks down from the top step once per given letter; with wordCount 24, s = 1 and two
        // given letters this adds 48 + 46 = 94, while zero given letters return 0.
        for (int i = wordCount; i > wordCount - clueCountToRemove; i--) {
            wordsToRemove += (i > wordCount - 5) ? (s * 2 * i) : (s * i);
        }
        return wordsToRemove;
    }

    // Grids outside 100..169 cells are penalised in proportion to the distance
    private double gridSizePenalty(GameState gameState) {
        int area = gameState.getHeight() * gameState.getWidth();
        if (area >= 100 & area <= 169) {
            return 1;
        } else {
            // Each cell outside the band costs 1/500 of the time: 8×8 gives 0.928 and 15×15 gives
            // 0.888.
            return (1 - ((area < 100) ? (double) (100 - area) / 500 : (double) (area - 169) / 500));
        }
    }

    private int clampLimit(PuzzleSettings puzzleSettings, int limit) {
        limit = (limit > 26) ? 26 : limit;
        // A limit of exactly 24 is raised to 26 for language code "el"; other limits pass through
        // after the cap.
        return (puzzleSettings.getLanguageCode().equals("el") & limit == 24) ? 26 : limit;
    }

    /**
     * Equals w × n(n+1)/2, so w = 1 with 24 steps gives 300.
     */
    private double sumWeightedSteps(double w, int numOfSteps) {
        double steps = 0;
        for (int i = 0; i < numOfSteps; i++) {
            steps += ((double) i + 1) * w;
        }
        return steps;
    }

    @Override
    public void loadPuzzle(PuzzleSettings puzzleSettings, PuzzleGrid puzzleGrid) {
        if (puzzleSettings.isShuffled()) {
            puzzleGrid.setDifficulty(puzzleSettings.getErrorCount());
        } else {
            // The cast assumes unshuffled settings are a GameState; any other settings type throws
            // ClassCastException here.
            GameState gameState = (GameState) puzzleSettings;
            boolean hasSeed = puzzleSettings.getSeed() != null;
            Language language = LanguageManager.getInstance().getSpec();
            int extraLetters = (language.getExtraLetters() != null) ? language.getExtraLetters().length : 0;
            // The letter count leaves out the language's extra letters but never drops below 26.
            int itemCount = approximateItemCount(gameState, Math.max((language.letters().length - extraLetters), 26));
            System.out.println("Approx Number Of Items = " + itemCount);
            double baseTime = 0.9 + (0.9 * TIME_FACTORS[puzzleSettings.getDepth() - 1]);
            int limit = clampLimit(gameState, itemCount);
            if (hasSeed) {
                baseTime = baseTime / 2;
            }
            // Worked case: a 12×12 grid, 26 letters, depth 1, no seed and no given letters gives
            // 1.35 × 300 = 405, a penalty of 1, and a par time of 40500 / 24 = 1687.5.
            double totalTime = sumWeightedSteps(baseTime, limit) - sumTimeWeights(gameState, baseTime, limit);
            double gridSizePenalty = gridSizePenalty(gameState);
            System.out.println("Grid Size Penalty = " + gridSizePenalty);
            totalTime = totalTime * gridSizePenalty;
            double parTimePerWord = (double) (100 * totalTime) / itemCount;
            System.out.println("Par Time Per Word = " + parTimePerWord);
            int difficulty = rankDifficulty(parTimePerWord, WORD_COUNTS);
            System.out.println("Base Time = " + baseTime);
            System.out.println("Total Time = " + totalTime);
            System.out.println("Difficulty = " + difficulty);
            System.out.println("Avg Ranking = " + puzzleGrid.getAverageRanking());
            puzzleGrid.setDifficulty(difficulty);
            puzzleGrid.setTotalTime(totalTime);
        }
    }

    @Override
    public void placeWord(PuzzleGrid puzzleGrid, GridWord gridWord, boolean ignoreErrors) {
        // After the base placement, the checker receives the grid's remaining count and letter
        // bytes so that it matches the updated grid.
        super.placeWord(puzzleGrid, gridWord, ignoreErrors);
        ((Checker) filter).setCodeCount(puzzleGrid.getRemainingCount());
        ((Checker) filter).setCodes(puzzleGrid.getLettersBytes());
    }

    @Override
    public void loadBoard(PuzzleGrid puzzleGrid, PuzzleSettings puzzleSettings) {
        // Indices are shuffled before the solution is generated with the given-letter count, and
        // both steps run before the base board load.
        puzzleGrid.shuffleIndices();
        puzzleGrid.generateSolution(((GameState) puzzleSettings).getNumOfGivenLetters());
        super.loadBoard(puzzleGrid, puzzleSettings);
    }
}
