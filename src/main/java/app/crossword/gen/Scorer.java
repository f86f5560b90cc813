/*
 * Contract for accepting a word against a related word in a grid, scoring by mode, and reporting a
 * limit.
 */
package app.crossword.gen;

import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;

public interface Scorer {
    boolean accepts(GridWord word, GridWord related, PuzzleGrid thread);

    int score(byte mode);

    int limit();
}
