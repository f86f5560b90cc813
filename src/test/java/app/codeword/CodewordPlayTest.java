package app.codeword;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.res.Ids;
import app.screen.Events;
import app.screen.GameView;
import app.supporter.StartScreen;
import codeword.CodewordScreen;
import crossword.grid.BasePuzzle;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the start through CodewordActivity on a 400x700 screen, as the start command does: the
 * first run's tutorial prompt, when it shows, is answered No, Play opens the game with a generated
 * grid, and BACK returns to the start screen. Taps go through the main view as touches, in real time, since the
 * game ignores touches just after a resume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class CodewordPlayTest {
    /** "No" in the first run's tutorial prompt. */
    private static final int NO_X = 200;
    /**
     * These are pixels on the 400x700 mdpi screen, where one dp is one pixel. x = 200 is the
     * horizontal middle.
     */
    private static final int NO_Y = 395;
    /** The start screen's Play button. */
    private static final int PLAY_X = 200;
    /**
     * These coordinates hold only for this screen size and layout.
     */
    private static final int PLAY_Y = 305;

    @Test
    public void playReachesAGeneratedGrid() throws Exception {
        View view = startAndPlay();
        GameView game = Events.Tracker.getGameView();
        assertTrue(game instanceof CodewordScreen);
        assertSame(game, Events.Tracker.getCurrentScreen());
        BasePuzzle puzzle = waitForGrid(view, game);
        assertNotNull("no grid was generated", puzzle);
        assertFalse(puzzle.getGrid().getWords().isEmpty());
    }

    @Test
    public void backFromTheGameReturnsToTheStartScreen() throws Exception {
        View view = startAndPlay();
        GameView game = Events.Tracker.getGameView();
        assertNotNull("no grid was generated", waitForGrid(view, game));
        CodewordActivity activity = (CodewordActivity)Events.Tracker.getUserData();
        // onKeyDown returns true when the app handles BACK.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle(view, 500);
        assertTrue(Events.Tracker.getCurrentScreen() instanceof StartScreen);
    }

    /**
     * Builds the activity, answers the tutorial prompt and taps Play; returns the main view.
     */
    private static View startAndPlay() throws Exception {
        CodewordActivity activity = Robolectric.buildActivity(CodewordActivity.class).setup().get();
        View view = activity.findViewById(Ids.mainView);
        // Half a second of frames lets the start screen draw and its prompt appear.
        settle(view, 500);
        assertTrue(Events.Tracker.getCurrentScreen() instanceof StartScreen);
        // Only the first run of the process asks (the preferences outlive one activity).
        if (Events.Tracker.getPopup() != null) {
            // The settle before this tap covers the time the screen ignores touches.
            tap(view, NO_X, NO_Y);
            settle(view, 500);
        }
        assertNull(Events.Tracker.getPopup());
        assertTrue(Events.Tracker.getCurrentScreen() instanceof StartScreen);
        tap(view, PLAY_X, PLAY_Y);
        settle(view, 500);
        return view;
    }

    private static BasePuzzle waitForGrid(View view, GameView game) throws Exception {
        // There are 40 rounds of 250 ms, so the grid has about 10 seconds to appear, after which
        // null is returned.
        for (int i = 0; i < 40; i++) {
            // Only BaseGameView offers getCurrentGame.
            BasePuzzle puzzle = (BasePuzzle)((app.screen.BaseGameView)game).getCurrentGame();
            if (puzzle != null && puzzle.getGrid() != null) {
                return puzzle;
            }
            settle(view, 250);
        }
        return null;
    }

    private static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // There is no wait here. Callers settle for 500 ms first, which covers the time touches
        // are ignored.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets real time pass, runs what the main looper has due and draws the view when it asked
     * to be drawn, as the device's frame loop would.
     */
    private static void settle(View view, long ms) throws InterruptedException {
        // One bitmap is reused for every frame.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // The real sleep lets the generator thread work. The looper's clock then moves by the
            // same 50 ms, so posted delays fall due at that pace.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // The view is drawn only when it is dirty, as the frame loop draws only after an
            // invalidate.
            if (view.isDirty()) {
                view.draw(new android.graphics.Canvas(frame));
            }
        }
    }
}
