package codeword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import app.game.view.ResultsScreen;
import app.graphics.Canvas;
import app.lang.CharIndexer;
import app.selbefen.LetterBoard;
import app.selbefen.LetterCell;
import app.selbefen.WordPuzzleScreen;
import app.theme.PuzzleTheme;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Codeword game from its root screen, on the Android platform with the shipped English
 * dictionary: a new game, entering letters, the check, the matching words and solving.
 */
@RunWith(RobolectricTestRunner.class)
public class CodewordGameTest {

    /** A canvas that keeps the texts drawn on it. */
    private static Canvas recorder(final ArrayList texts) {
        return (Canvas) Proxy.newProxyInstance(Canvas.class.getClassLoader(), new Class[] {Canvas.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("drawText")) {
                    texts.add(args[0]);
                }
                return null;
            }
        });
    }

    /** A letter square that is not filled yet. */
    private static GridSquare emptySquare() {
        ArrayList squares = CodewordGameSupport.letterSquares();
        for (int i = 0; i < squares.size(); i++) {
            GridSquare square = (GridSquare) squares.get(i);
            if (square.getUserLetter() == -1) {
                return square;
            }
        }
        throw new AssertionError("no empty square");
    }

    /** A letter that no square holds yet, other than the given one. */
    private static int unusedLetter(int not) {
        LetterBoard board = CodewordGameSupport.puzzle().getSelection();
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
    private static void enter(CodewordScreen game, GridSquare square, int letter) throws InterruptedException {
        CodewordGameSupport.tap(game.getBoardLayer().cellCenter(square));
        assertEquals(square.getNumber(), CodewordGameSupport.puzzle().getSelection().getSelectedIndex());
        CodewordGameSupport.tap(game.getKeypadView().cellCenter(letter));
    }

    @Test
    public void aNewGameShowsItsGridWithTheGivenLetters() throws Exception {
        CodewordScreen game = CodewordGameSupport.startGame();
        WordPuzzleScreen puzzle = CodewordGameSupport.puzzle();
        byte[] given = puzzle.getGrid().getSolutionIndices();
        assertTrue(given.length > 0);

        ArrayList texts = new ArrayList();
        game.getBoardLayer().draw(recorder(texts));
        ArrayList squares = CodewordGameSupport.letterSquares();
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
        CodewordScreen game = CodewordGameSupport.startGame();
        GridSquare square = emptySquare();
        int letter = unusedLetter(-1);
        enter(game, square, letter);

        ArrayList squares = CodewordGameSupport.letterSquares();
        int filled = 0;
        for (int i = 0; i < squares.size(); i++) {
            GridSquare other = (GridSquare) squares.get(i);
            if (other.getNumber() == square.getNumber()) {
                assertEquals(letter, other.getUserLetter());
                filled++;
            }
        }
        assertTrue(filled >= 1);
    }

    @Test
    public void theCheckMarksAWrongLetter() throws Exception {
        CodewordScreen game = CodewordGameSupport.startGame();
        GridSquare square = emptySquare();
        int wrong = unusedLetter(square.getSolutionIndex());
        enter(game, square, wrong);
        WordPuzzleScreen puzzle = CodewordGameSupport.puzzle();
        LetterCell cell = puzzle.getSelection().getCells()[square.getNumber()];
        assertEquals(wrong, cell.getLetter());
        assertFalse(cell.isMarkedWrong());

        game.onButtonClicked(PuzzleTheme.check);

        assertTrue(cell.isMarkedWrong());
        assertTrue(puzzle.hasMarkedCell());
        assertEquals(1, puzzle.getWrongCount());
    }

    @Test
    public void matchingWordsFitTheSelectedWordAndThePickIsEntered() throws Exception {
        final CodewordScreen game = CodewordGameSupport.startGame();
        WordPuzzleScreen puzzle = CodewordGameSupport.puzzle();
        puzzle.focusCell(emptySquare());
        GridWord word = puzzle.getSelectedWord();
        assertNotNull(word);
        String pattern = puzzle.buildWordLabel(word);

        game.onButtonClicked(PuzzleTheme.firstAid);
        final ResultsScreen results = (ResultsScreen) game.getTutorialScreen().getCurrentPanel();
        CodewordGameSupport.waitFor(new CodewordGameSupport.Condition() {
            public boolean holds() {
                return results.getRowCount() > 0;
            }
        });
        assertEquals(game.getTutorialScreen(), CodewordGameSupport.manager.getCurrentScreen());

        // The next frame lays the matches screen out and draws it.
        CodewordGameSupport.manager.draw(recorder(new ArrayList()));
        ArrayList drawn = new ArrayList();
        results.draw(recorder(drawn));
        // The rows show the words, each with its pick button.
        String button = ads.core.Platform.instance.getString(LanguageIds.notAvailable);
        ArrayList words = new ArrayList();
        for (int i = 0; i < drawn.size(); i++) {
            if (!button.equals(drawn.get(i))) {
                words.add(drawn.get(i));
            }
        }
        assertFalse(words.isEmpty());
        for (int i = 0; i < words.size(); i++) {
            String match = (String) words.get(i);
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
        int rowHeight = config.dpToPx(35);
        int buttonWidth = (int) (results.width * .2);
        String picked = (String) words.get(0);
        CodewordGameSupport.tap(new app.widget.Point(results.left + results.width - config.dpToPx(5) - buttonWidth / 2, results.top + rowHeight / 2));

        assertEquals(game, CodewordGameSupport.manager.getCurrentScreen());
        CharIndexer alphabet = puzzle.getAlphabet();
        for (int i = 0; i < word.cells.length; i++) {
            assertEquals(alphabet.indexOf(picked.charAt(i)), word.cells[i].getUserLetter());
        }
    }

    @Test
    public void solvingFillsTheGrid() throws Exception {
        CodewordScreen game = CodewordGameSupport.startGame();

        game.onButtonClicked(LanguageIds.solve);

        ArrayList squares = CodewordGameSupport.letterSquares();
        for (int i = 0; i < squares.size(); i++) {
            GridSquare square = (GridSquare) squares.get(i);
            assertEquals(square.getSolutionIndex(), square.getUserLetter());
        }
    }
}
