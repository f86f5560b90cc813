/*
 * Builds a 7 by 7 codeword board from the English dictionary and puts it in a word puzzle screen.
 * It then enters one wrong letter and runs the screen's check action. The app's preferences, game
 * catalog and platform are set up first, as in the other tests, with coins turned off. The
 * screen's listener and puzzle view are dynamic proxies that answer every call with a default, so
 * the check runs without a real UI around it.
 */
package app.selbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.codeword.CodewordDifficulty;
import app.crossword.gen.EnglishDictionary;
import app.dictionary2.DictionaryData;
import app.game.PreferencesManager;
import app.game.view.GamePuzzleView;
import app.games.GameCatalog;
import app.prefs.AndroidPreferencesFactory;
import app.storage.PlatformHolder;
import crossword.grid.PuzzleGrid;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Checking a codeword board with one wrong letter counts it and marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class CodewordCheckTest {

    /** Answers every call with the return type's default. */
    private static Object quiet(Class type) {
        // A JDK dynamic proxy, which the language allows only for interface types.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class r = method.getReturnType();
                // Primitive return types need a boxed value, because a null returned for them
                // throws NullPointerException on unboxing.
                if (r == boolean.class) {
                    return Boolean.FALSE;
                }
                if (r == int.class || r == short.class || r == byte.class || r == char.class) {
                    return Integer.valueOf(0);
                }
                if (r == long.class) {
                    return Long.valueOf(0);
                }
                if (r == double.class || r == float.class) {
                    return Double.valueOf(0);
                }
                // Object, array and void methods get null.
                return null;
            }
        });
    }

    @Test
    public void aWrongLetterIsCountedAndMarked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        PlatformHolder.platform = platform;
        // Without coins no wallet is needed.
        GameCatalog.getSelectedGame().coinMode = false;

        DictionaryData dictionary = EnglishDictionary.load();
        GameState state = new GameState();
        // The same state object is later given to both the difficulty controller and the screen.
        state.setWidth(7);
        state.setHeight(7);
        state.setDepth(5);
        state.setHintLimit(3);
        state.setTimeLimit(7);
        state.setNumOfGivenLetters(1);
        state.setLanguageCode("en");
        CodewordDifficulty controller = new CodewordDifficulty(dictionary, state);
        // The controller makes the board first and then loads it with the same state.
        PuzzleGrid grid = controller.getBoard();
        controller.loadBoard(grid, state);

        PuzzleSettings host = new PuzzleSettings("");
        grid.setPreferences(host);
        // The grid and the screen share this settings object, which is created with an empty name.
        WordPuzzleScreen screen = new WordPuzzleScreen(host, state, (GameListener) quiet(GameListener.class),
                (GamePuzzleView) quiet(GamePuzzleView.class));
        screen.setGrid(grid);

        LetterBoard board = screen.getSelection();
        LetterCell target = null;
        LetterCell[] cells = board.getCells();
        // Takes the first cell that is neither revealed nor unused, so the letter entered counts
        // as a player's entry.
        for (int i = 0; i < cells.length && target == null; i++) {
            if (!cells[i].isRevealed() && !cells[i].isUnused()) {
                target = cells[i];
            }
        }
        assertNotNull(target);
        // Adding one modulo the cell count gives another value in range; with 26 cells a solution
        // of 25 becomes 0 and 3 becomes 4.
        int wrong = (target.getSolution() + 1) % board.getCellCount();
        target.setLetter(wrong);
        // A newly entered letter stays unchecked until the check runs.
        assertTrue(target.isUnchecked());

        // The check reports one wrong entry; that cell becomes marked wrong and is no longer
        // unchecked.
        assertEquals(1, screen.runAction());
        assertTrue(target.isMarkedWrong());
        assertFalse(target.isUnchecked());
        assertTrue(screen.hasMarkedCell());
    }
}
