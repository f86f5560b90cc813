package app.crossword.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import app.lang.Language;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;

/**
 * Base of the layout builders: the board size taken from the settings and the word slots a layout
 * yields, each an open pattern of 63s.
 */
public abstract class Generator {

    protected PuzzleGrid board;
    protected PuzzleSettings settings;
    protected Language language;
    protected int boardWidth;
    protected int boardHeight;
    /**
     * Each generator gets its own unseeded Random, so layouts differ from run to run.
     */
    protected Random random = new Random();

    public Generator(PuzzleGrid board, PuzzleSettings settings, Language language) {
        this.board = board;
        this.settings = settings;
        this.language = language;
        // The size is copied once here; later changes to the settings are not seen.
        this.boardWidth = settings.getWidth();
        this.boardHeight = settings.getHeight();
    }

    /**
     * The word slots of a new layout.
     */
    public abstract ArrayList getLayout();

    /**
     * A slot of the given length at x, y (0-based); its pattern is all open cells.
     */
    protected GridWord createWord(boolean horizontal, int x, int y, int length) {
        GridWord word = new GridWord(board);
        word.orientation = horizontal ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        word.x = x;
        word.y = y;
        word.length = length;
        // One byte per cell, so the pattern's length always equals the slot length.
        word.cachedBytes = new byte[length];
        Arrays.fill(word.cachedBytes, (byte) 63);
        return word;
    }
}
