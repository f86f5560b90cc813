package app.supporter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import app.activity.BaseActivity;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.game.view.DictionaryListProvider;
import app.game.view.DictionaryPuzzleView;
import app.games.GameHandler;
import app.play.PlayTestSupport;
import app.screen.Events;
import codeword.CodewordGameScreen;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the Codeword shell as the program does (BaseActivity with the CodewordGameScreen root),
 * but in an activity that is not a GameActivity, so no Play Games service is registered unless
 * a test registers one (PlayTestSupport.registerService).
 */
public final class ShellTestSupport {

    /** BaseActivity with the Codeword root screen, as CodewordActivity builds it. */
    public static class ShellActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            initialize(new CodewordGameScreen(new DictionaryPuzzleView(), new DictionaryListProvider(), true), GameHandler.GOOGLE);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void setupContent() {
        }
    }

    /** Fresh preferences and score tables, the real platform, Codeword selected. */
    public static void initPlatform() {
        try {
            PlayTestSupport.initPlatform();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates, starts and resumes the activity; BaseActivity's onCreate shows the start screen.
     * Returns the root screen.
     */
    public static CodewordGameScreen startScreen() {
        Robolectric.buildActivity(ShellActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (CodewordGameScreen) Events.Tracker;
    }

    /** The preferences the app reads and writes. */
    public static Preferences prefs() {
        return PreferencesManager.getInstance().getPreferences();
    }
}
