package app.crossword.gen;

import java.util.ArrayList;

import base.BaseGenerator;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;

/**
 * This interface is for classes that provide access to a puzzle solver engine.
 */

public interface PuzzleEngine {

    /**
     * This method returns a reference to the puzzle solver
     */
    Rules getEngine();

    /**
     * This method returns the listener that handles input from the user.
     */
    PuzzleListener getListener();
    /**
     * A null return means no highlights.
     */
    ArrayList getHighlights(PuzzleGrid grid);
    void saveCells(int[] result );

    void clearCells(int[] list);
    /**
     * This method returns the current board
     */
    PuzzleGrid getBoard();
    void restoreCells(int[] result );
    void fillCells(int[] list);
    void setOffset(PuzzleGrid grid, GridWord word);


    /**
     * This method tells the underlying engine to load a board
     * @param grid
     * @param puzzle
     */
    void loadBoard(PuzzleGrid grid, PuzzleSettings puzzle);

    /**
     * This method notifies the PuzzleEngine that the board has changed
     * @param grid
     */
    void onBoardChanged(PuzzleGrid grid) ;

    void clearSelection(int index);
    void updateWord(PuzzleGrid grid, GridWord word);
    /**
     * The byte array receives the distinct sample bytes found for the word.
     */
    int encodeWord(GridWord word, int xm, int ym, byte[] pendingDistinctSampleBytes);
    boolean isSolved();

    /**
     * This method is called to notify the puzzle style implementation that the board is being resumed.
     */
    void onResume(PuzzleGrid grid, int level);

    double getProgress();
    /**
     * Returns true when the word was filled from the engine's data for that level.
     */
    boolean loadWord(int levelNum, GridWord word);
    boolean isSameWord(GridWord wordA, GridWord wordB, PuzzleGrid stored);
    int countErrors(PuzzleGrid stored);
    boolean checkAnswer(PuzzleGrid u, int levelNum);
    /**
     * Reports whether the engine is still working, before the board is read.
     */
    boolean isBusy();
    void placeWord(PuzzleGrid board, GridWord word, boolean finished);
    void setLevel(int level);
    void loadPuzzle(PuzzleSettings settings, PuzzleGrid board);

    /**
     * Fills the word's pattern (63 for an open cell) with a dictionary word of that length.
     */
    boolean findMatch(int length, GridWord word);

    BaseGenerator.Game getGame();


}
