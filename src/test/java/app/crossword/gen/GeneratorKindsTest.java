/*
 * Checks the grid generators on the shipped English dictionary. settingsFor builds the settings
 * for a kind and size, and generate runs them through a PuzzleController subclass and returns its
 * filled board. assertConsistent then checks the placed words against the dictionary set and the
 * cells against the words. One test runs every PuzzleType at size 7; the other drives JigsawSolver
 * directly, with a controller as its mutator, and also counts its pieces.
 */
package app.crossword.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.dictionary2.DictionaryData;
import app.selbefen.GameState;
import crossword.grid.CellArray;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.SquareType;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;

/**
 * Each puzzle kind goes through PuzzleController on the shipped English dictionary: the words
 * come from the dictionary (digits for the number puzzle) and each crossing cell holds the letter
 * of both its words.
 */
public class GeneratorKindsTest {

    /**
     * Only CODEWORD uses GameState; every other kind gets an anonymous PuzzleSettings that
     * overrides just the game code. All kinds share the values set below, with the grid size
     * reused as the time limit.
     */
    static PuzzleSettings settingsFor(PuzzleType type, int size) {
        PuzzleSettings settings;
        if (type == PuzzleType.CODEWORD) {
            settings = new GameState();
        } else {
            settings = new PuzzleSettings(type) {
                public String getGameCode() {
                    return "CB";
                }
            };
        }
        settings.setWidth(size);
        settings.setHeight(size);
        settings.setDepth(5);
        settings.setHintLimit(3);
        settings.setTimeLimit(size);
        settings.setLanguageCode("en");
        return settings;
    }

    static PuzzleGrid generate(DictionaryData dictionary, PuzzleSettings settings, PuzzleType type) {
        // The anonymous subclass only supplies a loadPuzzle that does nothing; the grid checked is
        // the one getBoard returns, which loadBoard fills in place.
        PuzzleController controller = new PuzzleController(dictionary, settings, type) {
            public void loadPuzzle(PuzzleSettings s, PuzzleGrid g) {
            }
        };
        PuzzleGrid grid = controller.getBoard();
        controller.loadBoard(grid, settings);
        return grid;
    }

    /**
     * Matches each word's text to its cells by position. For a horizontal "cat", cell 1 must be a
     * LETTER cell holding 'a' whose horizontal word is that very GridWord (assertSame, not
     * equals), so a cell linked to an equal copy fails.
     */
    static void assertConsistent(PuzzleGrid grid, HashSet dictionaryWords, boolean digits) {
        ArrayList words = grid.getWords();
        assertFalse(words.isEmpty());
        for (int i = 0; i < words.size(); i++) {
            GridWord word = (GridWord) words.get(i);
            String text = word.getWord(false);
            assertEquals(word.cells.length, text.length());
            if (digits) {
                assertTrue(text, text.matches("[0-9]+"));
            } else {
                assertTrue(text, dictionaryWords.contains(text));
            }
            for (int j = 0; j < word.cells.length; j++) {
                GridSquare cell = word.cells[j];
                assertEquals(SquareType.LETTER, cell.type);
                assertEquals(text.charAt(j), cell.getLetter());
                assertSame(word, word.orientation == Orientation.HORIZONTAL ? cell.getHorizontalWord() : cell.getVerticalWord());
            }
        }
        // Every letter cell belongs to a word and every other cell is black.
        CellArray[] columns = grid.getCellColumns();
        for (int x = 0; x < columns.length; x++) {
            for (int y = 0; y < columns[x].cells.length; y++) {
                GridSquare cell = columns[x].cells[y];
                // A letter cell needs a word in at least one direction, so cells crossed by only
                // one word pass; any type other than LETTER or BLACK fails.
                if (cell.type == SquareType.LETTER) {
                    assertTrue(cell.getHorizontalWord() != null || cell.getVerticalWord() != null);
                } else {
                    assertEquals(SquareType.BLACK, cell.type);
                }
            }
        }
    }

    @Test
    public void everyKindBuildsAConsistentGridFromTheDictionary() throws Exception {
        DictionaryData dictionary = EnglishDictionary.load();
        HashSet words = EnglishDictionary.words();
        PuzzleType[] kinds = PuzzleType.values();
        // Every PuzzleType value is built at size 7; only NUMBER_PUZZLE is checked for digit
        // words, and every other kind is checked against the dictionary set.
        for (int i = 0; i < kinds.length; i++) {
            PuzzleSettings settings = settingsFor(kinds[i], 7);
            PuzzleGrid grid = generate(dictionary, settings, kinds[i]);
            assertEquals(kinds[i], grid.getPuzzleType());
            assertEquals(7, grid.getColumns());
            assertConsistent(grid, words, kinds[i] == PuzzleType.NUMBER_PUZZLE);
        }
    }

    @Test
    public void jigsawSolverCutsEveryLetterCellIntoOnePiece() throws Exception {
        DictionaryData dictionary = EnglishDictionary.load();
        PuzzleSettings settings = settingsFor(PuzzleType.JIGSAW, 6);
        PuzzleController owner = new PuzzleController(dictionary, settings, PuzzleType.JIGSAW) {
            public void loadPuzzle(PuzzleSettings s, PuzzleGrid g) {
            }
        };
        // The solver gets the controller as its mutator before init, and init fills the grid that
        // getBoard returned.
        JigsawSolver solver = new JigsawSolver(dictionary, settings, PuzzleType.JIGSAW, 5);
        solver.setMutator(owner);
        PuzzleGrid grid = solver.getBoard();
        solver.init(grid);
        assertConsistent(grid, EnglishDictionary.words(), false);
        int letters = 0;
        CellArray[] columns = grid.getCellColumns();
        for (int x = 0; x < columns.length; x++) {
            for (int y = 0; y < columns[x].cells.length; y++) {
                if (columns[x].cells[y].type == SquareType.LETTER) {
                    letters++;
                }
            }
        }
        // One item per letter cell: a 6 by 6 grid with 30 letter cells must report 30 items.
        assertEquals(letters, grid.getItemCount());
    }
}
