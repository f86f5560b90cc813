/*
 * Builds a 6 by 6 codeword grid from the English dictionary and writes it in GAME mode into a
 * BinaryBuffer. The bytes are then read into a new grid of the same language and size. The copy
 * must match the original word by word in list order, in both index arrays, and cell by cell in
 * type, letter and solution index. Any field that the write or the read skips, or any change in
 * word order, fails the test.
 */
package crossword.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codeword.CodewordDifficulty;
import app.crossword.gen.EnglishDictionary;
import app.dictionary2.DictionaryData;
import app.game.BinaryBuffer;
import app.quiz.SaveMode;
import app.selbefen.GameState;

import org.junit.Test;

/**
 * A grid written with writeState in GAME mode and read with readGame is the same grid.
 */
public class PuzzleGridSaveTest {

    @Test
    public void writeStateThenReadGameGivesTheSameGrid() throws Exception {
        DictionaryData dictionary = EnglishDictionary.load();
        GameState state = new GameState();
        state.setWidth(6);
        state.setHeight(6);
        state.setDepth(5);
        state.setHintLimit(3);
        state.setTimeLimit(6);
        state.setNumOfGivenLetters(1);
        state.setLanguageCode("en");
        CodewordDifficulty controller = new CodewordDifficulty(dictionary, state);
        PuzzleGrid grid = controller.getBoard();
        // The grid saved below is the one loadBoard has filled from this state.
        controller.loadBoard(grid, state);

        BinaryBuffer out = new BinaryBuffer();
        grid.writeState(out, SaveMode.GAME);
        PuzzleGrid copy = new PuzzleGrid(null, grid.getLanguage(), grid.getColumns(), grid.getRows(), PuzzleType.CODEWORD, true, true);
        // readGame returns whether reading succeeded, and a grid that has read a saved game no
        // longer counts as fresh.
        assertTrue(copy.readGame(new BinaryBuffer(out.toByteArray())));
        assertFalse(copy.isFresh());

        assertEquals(grid.getWords().size(), copy.getWords().size());
        // Words are compared by position, so the read must keep their order.
        for (int i = 0; i < grid.getWords().size(); i++) {
            GridWord a = (GridWord) grid.getWords().get(i);
            GridWord b = (GridWord) copy.getWords().get(i);
            assertEquals(a.x, b.x);
            assertEquals(a.y, b.y);
            assertEquals(a.orientation, b.orientation);
            assertEquals(a.wordIndex, b.wordIndex);
            assertEquals(a.getWord(false), b.getWord(false));
        }
        assertArrayEquals(grid.getShuffleIndices(), copy.getShuffleIndices());
        assertArrayEquals(grid.getSolutionIndices(), copy.getSolutionIndices());
        for (int x = 0; x < grid.getColumns(); x++) {
            for (int y = 0; y < grid.getRows(); y++) {
                GridSquare a = grid.getCell(x, y);
                GridSquare b = copy.getCell(x, y);
                assertEquals(a.type, b.type);
                assertEquals(a.getLetter(), b.getLetter());
                assertEquals(a.getSolutionIndex(), b.getSolutionIndex());
            }
        }
    }
}
