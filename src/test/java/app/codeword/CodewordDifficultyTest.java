/*
 * Builds a 7 by 7 English codeword with two given letters through CodewordDifficulty, then checks
 * the result: the grid has words, and the two given letter indices differ and each appears in some
 * letter cell. Every letter cell's letter must match its solution index, a LetterBoard fed the
 * grid's shuffle indices must number the letters as a permutation, and the difficulty must lie in
 * 0 to 9.
 */
package app.codeword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.crossword.gen.EnglishDictionary;
import app.dictionary2.DictionaryData;
import app.lang.LanguageManager;
import app.selbefen.GameState;
import app.selbefen.LetterBoard;
import crossword.grid.CellArray;
import crossword.grid.GridSquare;
import crossword.grid.PuzzleGrid;
import crossword.grid.SquareType;

import java.util.Random;

import org.junit.Test;

/**
 * CodewordDifficulty builds a codeword for a difficulty and size: the given letters are letters
 * of the grid, and the letter board numbers the letters one-to-one.
 */
public class CodewordDifficultyTest {

    @Test
    public void buildsACodewordWithGivenLettersAndAOneToOneNumbering() throws Exception {
        DictionaryData dictionary = EnglishDictionary.load();
        // The language singleton is set to English before the build, matching the language code
        // given to the state.
        LanguageManager.getInstance().setLangCode("en");
        GameState state = new GameState();
        state.setWidth(7);
        state.setHeight(7);
        state.setDepth(5);
        state.setHintLimit(3);
        state.setTimeLimit(7);
        state.setNumOfGivenLetters(2);
        state.setLanguageCode("en");

        CodewordDifficulty controller = new CodewordDifficulty(dictionary, state);
        PuzzleGrid grid = controller.getBoard();
        // The controller's board is filled in two steps, grid first and puzzle second, both from
        // the same state.
        controller.loadBoard(grid, state);
        controller.loadPuzzle(state, grid);

        assertTrue(grid.getWords().size() > 0);
        byte[] given = grid.getSolutionIndices();
        assertEquals(2, given.length);
        assertTrue(given[0] != given[1]);

        LetterBoard board = new LetterBoard(new Random(), grid.getLanguage().getCharIndexer(), null);
        board.setLetterIndices(grid.getShuffleIndices());
        int[] numbers = board.getLetterNumbers();
        boolean[] seen = new boolean[numbers.length];
        // Each number must lie in 0 to n−1 and appear only once; with n numbers that makes the
        // numbering a permutation, and board cell i must hold letter i.
        for (int letter = 0; letter < numbers.length; letter++) {
            assertTrue(numbers[letter] >= 0 && numbers[letter] < numbers.length);
            assertTrue("number used twice", !seen[numbers[letter]]);
            seen[numbers[letter]] = true;
            assertEquals(letter, board.getCellAt(letter).getSolution());
        }

        boolean[] givenFound = new boolean[given.length];
        CellArray[] columns = grid.getCellColumns();
        for (int x = 0; x < columns.length; x++) {
            for (int y = 0; y < columns[x].cells.length; y++) {
                GridSquare cell = columns[x].cells[y];
                // Squares of other types are not matched against letters or given letters.
                if (cell.type != SquareType.LETTER) {
                    continue;
                }
                int letter = cell.getSolutionIndex();
                assertEquals(grid.getLanguage().getCharIndexer().charAt(letter), cell.getLetter());
                for (int g = 0; g < given.length; g++) {
                    if (given[g] == letter) {
                        givenFound[g] = true;
                    }
                }
            }
        }
        for (int g = 0; g < given.length; g++) {
            assertTrue("given letter not in the grid", givenFound[g]);
        }
        assertTrue(grid.getDifficulty() >= 0 && grid.getDifficulty() <= 9);
    }
}
