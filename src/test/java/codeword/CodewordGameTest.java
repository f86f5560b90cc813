/*
 * Robolectric tests that drive the started app through its root screen and game screen, then check
 * the grid squares, letter cells and screens after taps, button clicks and key presses. Each test
 * first calls startGame, which fills the shared game field; puzzle() and every helper read through
 * that field, so startGame must run before them. The helpers list the grid's letter squares column
 * by column, find an unfilled square or a letter index that no cell holds yet, and enter a letter
 * with two taps: one on the square to select its number, then one on the keypad key.
 */
package codeword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.game.GameSettings;
import app.game.view.PuzzleView;
import app.game.view.ResultsScreen;
import app.lang.CharIndexer;
import app.selbefen.LetterBoard;
import app.selbefen.LetterCell;
import app.selbefen.WordPuzzleScreen;
import app.theme.PuzzleTheme;
import app.widget.Point;
import crossword.grid.CellArray;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.SquareType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Codeword game of the started app, with the shipped English dictionary: a new game, entering
 * letters, the check, the matching words, the layout and its menu, and solving.
 */
@RunWith(RobolectricTestRunner.class)
public class CodewordGameTest {

    /**
     * Null until startGame sets it from the root's game view, so any helper called before
     * startGame fails on it.
     */
    private CodewordScreen game;

    /**
     * The app started and its game screen shown, as the start screen's Play does, until the new
     * codeword (made off the UI thread) is on the board.
     */
    private CodewordScreen startGame() throws Exception {
        AppStart.start();
        AppStart.declineTutorial();
        game = (CodewordScreen) AppStart.root().getGameView();
        // the player's setting: no prompts before checks, hints or solving
        ((GameSettings) AppStart.root().getAppCallbacks()).setDoNotConfirmHintUse(true);
        AppStart.root().showScreen(game);
        AppStart.frame();
        final PuzzleView maker = (PuzzleView) AppStart.root().getHostContext();
        // Polls for up to 60000 ms (60 s) until the puzzle and its grid exist and the maker view
        // is no longer busy; with &&, getGrid is only called once puzzle() is not null.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return puzzle() != null && puzzle().getGrid() != null && !maker.isBusy();
            }
        }, 60000);
        // Runs one more frame after the wait so the new board is drawn before a test reads its
        // texts or tap positions.
        AppStart.frame();
        return game;
    }

    private WordPuzzleScreen puzzle() {
        return (WordPuzzleScreen) game.getCurrentGame();
    }

    private void tap(Point point) {
        AppStart.tap(point.x, point.y);
    }

    /** The grid's letter squares. */
    private ArrayList letterSquares() {
        ArrayList squares = new ArrayList();
        // The grid is stored as columns, so x picks a column and y a square within it, and the
        // result is in column order: a 2×2 grid gives (0,0), (0,1), (1,0), (1,1).
        CellArray[] columns = puzzle().getGrid().getCellColumns();
        for (int x = 0; x < columns.length; x++) {
            for (int y = 0; y < columns[x].cells.length; y++) {
                GridSquare square = columns[x].cells[y];
                if (square.type == SquareType.LETTER) {
                    squares.add(square);
                }
            }
        }
        return squares;
    }

    /** A letter square that is not filled yet. */
    private GridSquare emptySquare() {
        ArrayList squares = letterSquares();
        for (int i = 0; i < squares.size(); i++) {
            GridSquare square = (GridSquare) squares.get(i);
            // A user letter of -1 marks an unfilled square, so the first unfilled square in column
            // order is returned.
            if (square.getUserLetter() == -1) {
                return square;
            }
        }
        throw new AssertionError("no empty square");
    }

    /** A letter that no square holds yet, other than the given one. */
    private int unusedLetter(int not) {
        LetterBoard board = puzzle().getSelection();
        // The letter index is rebuilt before it is read, so letters entered earlier in the test
        // count; a null entry means no cell holds that letter. For example, with letters 0 and 1
        // placed and not = 2, the result is 3, and passing -1 excludes no letter.
        board.rebuildIndex();
        LetterCell[] byLetter = board.getCellsByLetter();
        for (int letter = 0; letter < byLetter.length; letter++) {
            if (byLetter[letter] == null && letter != not) {
                return letter;
            }
        }
        throw new AssertionError("every letter is placed");
    }

    /** Taps the square, then the keypad's key of the letter. */
    private void enter(GridSquare square, int letter) {
        tap(game.getBoardLayer().cellCenter(square));
        // The selection must be on the square's number before the key is tapped, since the key
        // sets the letter of the selected number.
        assertEquals(square.getNumber(), puzzle().getSelection().getSelectedIndex());
        tap(game.getKeypadView().cellCenter(letter));
    }

    @Test
    public void aNewGameShowsItsGridWithTheGivenLetters() throws Exception {
        startGame();
        // Indices of the letters the new game reveals; each square whose solution index is among
        // them must already show that letter and have its text drawn on the board.
        byte[] given = puzzle().getGrid().getSolutionIndices();
        assertTrue(given.length > 0);

        ArrayList texts = new AppStart.Texts(game.getBoardLayer()).texts;
        ArrayList squares = letterSquares();
        int shown = 0;
        for (int i = 0; i < squares.size(); i++) {
            GridSquare square = (GridSquare) squares.get(i);
            for (int g = 0; g < given.length; g++) {
                if (square.getSolutionIndex() == given[g]) {
                    assertEquals(given[g], square.getUserLetter());
                    assertTrue(texts.contains(square.getText()));
                    shown++;
                }
            }
        }
        assertTrue(shown > 0);
    }

    @Test
    public void aLetterTypedForACellFillsEveryCellOfItsNumber() throws Exception {
        startGame();
        GridSquare square = emptySquare();
        // Passing -1 lets any letter that is not yet placed be chosen.
        int letter = unusedLetter(-1);
        enter(square, letter);

        ArrayList squares = letterSquares();
        int filled = 0;
        for (int i = 0; i < squares.size(); i++) {
            GridSquare other = (GridSquare) squares.get(i);
            // Squares that share a number share one letter, so a single entry fills all of them;
            // the entered square itself makes filled at least 1.
            if (other.getNumber() == square.getNumber()) {
                assertEquals(letter, other.getUserLetter());
                filled++;
            }
        }
        assertTrue(filled >= 1);
    }

    @Test
    public void theCheckMarksAWrongLetter() throws Exception {
        startGame();
        GridSquare square = emptySquare();
        // Excluding the square's own solution index makes the entered letter wrong for certain.
        int wrong = unusedLetter(square.getSolutionIndex());
        enter(square, wrong);
        LetterCell cell = puzzle().getSelection().getCells()[square.getNumber()];
        assertEquals(wrong, cell.getLetter());
        assertFalse(cell.isMarkedWrong());

        // Before the check the cell is unmarked; the check marks it, and the count is 1 because
        // this is the only letter entered in the test.
        game.onButtonClicked(PuzzleTheme.check);

        assertTrue(cell.isMarkedWrong());
        assertTrue(puzzle().hasMarkedCell());
        assertEquals(1, puzzle().getWrongCount());
    }

    @Test
    public void matchingWordsFitTheSelectedWordAndThePickIsEntered() throws Exception {
        startGame();
        WordPuzzleScreen puzzle = puzzle();
        puzzle.focusCell(emptySquare());
        GridWord word = puzzle.getSelectedWord();
        assertNotNull(word);
        // The label used as the pattern holds letters that must match, '?' for any letter, and
        // digits where equal digits mean equal letters; for example, "1?1" accepts "EYE" but not
        // "EYS".
        String pattern = puzzle.buildWordLabel(word);

        game.onButtonClicked(PuzzleTheme.firstAid);
        final ResultsScreen results = (ResultsScreen) game.getTutorialScreen().getCurrentPanel();
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return results.getRowCount() > 0;
            }
        }, 60000);
        assertEquals(game.getTutorialScreen(), AppStart.root().getCurrentScreen());
        AppStart.frame();

        // the rows' words, without the label of their pick buttons
        ArrayList words = new AppStart.Texts(results).texts;
        // The pick buttons' "not available" label is read along with the words, so it is removed
        // to leave only the rows' words.
        words.removeAll(java.util.Collections.singleton(Platform.instance.getString(LanguageIds.notAvailable)));
        assertFalse(words.isEmpty());
        for (int i = 0; i < words.size(); i++) {
            String match = (String) words.get(i);
            // Checks each match against the pattern: it must be the same length, carry every fixed
            // letter at its position, and repeat a letter wherever a digit repeats. For "2O2", the
            // match "TOT" passes because positions 0 and 2 are both T.
            assertEquals(match, pattern.length(), match.length());
            for (int k = 0; k < pattern.length(); k++) {
                char p = pattern.charAt(k);
                if (!Character.isDigit(p) && p != '?') {
                    assertEquals(match, p, match.charAt(k));
                }
                for (int j = 0; j < k; j++) {
                    // the same number stands for the same letter
                    if (Character.isDigit(p) && pattern.charAt(j) == p) {
                        assertEquals(match, match.charAt(j), match.charAt(k));
                    }
                }
            }
        }

        // The first row's pick button, right of the word.
        ads.core.Config config = ads.core.Platform.instance.getConfig();
        // Each row is 35 dp tall and its pick button takes 20% of the panel width, 5 dp from the
        // right edge; the tap lands on the centre of the first row's button. With a width of 500
        // px and 5 dp = 5 px, x = left + 500 − 5 − 50 = left + 445.
        int rowHeight = config.dpToPx(35);
        int buttonWidth = (int) (results.width * .2);
        String picked = (String) words.get(0);
        tap(new Point(results.left + results.width - config.dpToPx(5) - buttonWidth / 2, results.top + rowHeight / 2));

        // Picking a word returns to the game screen and enters the picked word, so each cell of
        // the word holds the alphabet index of the matching character.
        assertEquals(game, AppStart.root().getCurrentScreen());
        CharIndexer alphabet = puzzle.getAlphabet();
        for (int i = 0; i < word.cells.length; i++) {
            assertEquals(alphabet.indexOf(picked.charAt(i)), word.cells[i].getUserLetter());
        }
    }

    @Test
    public void theBoardTakesTheShareTheGameAsksForAndTheMenuFitsTheScreen() throws Exception {
        startGame();
        // splitLayout is a private field of BaseGameView, so it is read through reflection.
        java.lang.reflect.Field field = app.game.view.BaseGameView.class.getDeclaredField("splitLayout");
        field.setAccessible(true);
        // CodewordScreen asks for 60% of the layout's height in portrait
        assertTrue(game.getBoardLayer().getHeight() <= ((app.ui.Widget) field.get(game)).getHeight() * 0.6);

        // The menu key opens the game's menu below its button, fitted to the screen rather than
        // to the 8/10 of it that the screen manager first gives a popup.
        game.onKey(app.graphics.KeyCode.MENU);
        AppStart.frame();
        app.ui.Widget menu = (app.ui.Widget) AppStart.root().getPopup();
        int bottom = menu.getTop() + menu.getHeight();
        // The menu's bottom must lie below 8/10 of the root's height, beyond the first popup area,
        // and still within the screen.
        assertTrue(bottom > AppStart.root().getHeight() * 8 / 10 && bottom <= AppStart.root().getHeight());
    }

    @Test
    public void solvingFillsTheGrid() throws Exception {
        startGame();

        // startGame has turned off the confirm prompts, so solving happens at once, and every
        // letter square must then hold its solution index.
        game.onButtonClicked(LanguageIds.solve);

        ArrayList squares = letterSquares();
        for (int i = 0; i < squares.size(); i++) {
            GridSquare square = (GridSquare) squares.get(i);
            assertEquals(square.getSolutionIndex(), square.getUserLetter());
        }
    }
}
