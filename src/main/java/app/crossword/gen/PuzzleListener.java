package app.crossword.gen;

import crossword.grid.PuzzleGrid;

public interface PuzzleListener {
    /**
     * This method is called when the puzzle is reset
     */
    void onReset();
    /**
     * Returns true when the input was consumed.
     */
    boolean handleInput(PuzzleGrid grid);

    void onFinish();

}
