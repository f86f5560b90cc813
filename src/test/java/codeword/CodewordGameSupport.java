package codeword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.dictionary2.DictionaryManager;
import app.game.PreferencesManager;
import app.game.view.DictionaryListProvider;
import app.game.view.DictionaryPuzzleView;
import app.games.GameCatalog;
import app.graphics.TouchEvent;
import app.prefs.AndroidPreferencesFactory;
import app.screen.Events;
import app.selbefen.WordPuzzleScreen;
import app.storage.PlatformHolder;
import app.widget.Point;
import crossword.grid.CellArray;
import crossword.grid.GridSquare;
import crossword.grid.SquareType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.robolectric.Robolectric;

/**
 * Starts the Codeword app's root screen on the Android platform with the real puzzle view and
 * dictionary provider and the shipped English dictionary, and shows the game screen until its
 * first codeword is on the board.
 */
final class CodewordGameSupport {
    static CodewordGameScreen manager;
    static CodewordScreen game;
    static DictionaryPuzzleView puzzleView;

    private CodewordGameSupport() {
    }

    /** The root screen, sized as a phone, showing the game screen with a new game on it. */
    static CodewordScreen startGame() throws Exception {
        reset(PreferencesManager.class, "instance");
        reset(DictionaryManager.class, "instance");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        GameCatalog.title = "en";
        app.lang.LanguageManager.getInstance().setLangCode("en");
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        PlatformHolder.platform = platform;
        handIn(platform, "scoreBoard", ads.core.ScoreBoard.class);
        handIn(platform, "ratingHandler", ads.core.RatingHandler.class);
        Field engine = AndroidPlatform.class.getDeclaredField("engine");
        engine.setAccessible(true);
        if (engine.get(platform) == null) {
            engine.set(platform, new PhoneEngine());
        }

        puzzleView = new DictionaryPuzzleView();
        manager = new CodewordGameScreen(puzzleView, new DictionaryListProvider(), false);
        Events.Tracker = manager;
        manager.setUserData(activity);
        manager.initialize();
        manager.showStartScreen();
        game = (CodewordScreen) manager.getGameView();
        manager.showScreen(game);
        manager.setSize(480, 800);
        manager.setLocation(0, 0);
        waitFor(new Condition() {
            public boolean holds() {
                WordPuzzleScreen puzzle = puzzle();
                return puzzle != null && puzzle.getGrid() != null && !puzzleView.isBusy();
            }
        });
        manager.setSize(480, 800);
        manager.setLocation(0, 0);
        // A first run offers the tutorial; the player declines it.
        while (manager.getPopup() != null) {
            manager.dismissPopup();
        }
        // The player's letters go in at once: no prompts before checks, hints or solving.
        game.setFlags(false, false);
        return game;
    }

    static WordPuzzleScreen puzzle() {
        return (WordPuzzleScreen) game.getCurrentGame();
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the UI thread's tasks until the condition holds; work off the UI thread may take a while. */
    static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A tap at a point, dispatched from the root screen as the platform does. */
    static void tap(Point point) throws InterruptedException {
        // The screen manager ignores touches in the first 350 ms after a screen was resumed.
        Thread.sleep(400);
        manager.onTouch(new TouchEvent(point.x, point.y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's letter squares. */
    static ArrayList letterSquares() {
        ArrayList squares = new ArrayList();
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

    /** The engine the main view would hand in: a phone's, with its banner toggle off. */
    static class PhoneEngine implements ads.core.Engine {
        private ads.core.ToggleButton toggle;

        public ads.core.ToggleButton getToggleButton() {
            if (toggle == null) {
                toggle = new ads.core.ToggleButton(manager);
                toggle.setEnabled(false);
            }
            return toggle;
        }

        public boolean isCompact() {
            return true;
        }

        public boolean isResizing() {
            return false;
        }

        public void setNeedsRedraw(boolean redraw) {
        }

        public boolean isNetworkReady() {
            return false;
        }

        public boolean isPromptDue() {
            return false;
        }

        public void promptRating() {
        }

        public int getPendingChoice() {
            return -1;
        }

        public boolean isAtRoot() {
            return true;
        }

        public boolean canGoBack() {
            return false;
        }

        public boolean goBack() {
            return false;
        }

        public boolean handleBack() {
            return false;
        }
    }

    /** The platform service the activity would hand in, when none was: one that does nothing. */
    private static void handIn(AndroidPlatform platform, String name, final Class type) throws Exception {
        Field field = AndroidPlatform.class.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(platform) == null) {
            field.set(platform, Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Class r = method.getReturnType();
                    if (r == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (r == int.class) {
                        return Integer.valueOf(0);
                    }
                    return null;
                }
            }));
        }
    }

    private static void reset(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
