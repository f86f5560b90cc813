/*
 * Tests the Play Games rows of the started app's start screen. A row is used by reading the
 * private menuItems array and calling the listener at that slot directly. Starting signed out,
 * both the achievements row and the high score screen's submit sign in. The sign-in then opens the
 * requested Play Games activity, which is checked through Robolectric's record of started
 * activities.
 */
package app.supporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.codeword.AppStart;
import app.codeword.CodewordActivity;
import app.game.PreferencesManager;
import app.play.LeaderboardIds;
import app.play.PlayTestSupport;
import app.quiz.LeaderboardRegistry;
import app.quiz.ServiceRegistry;
import app.screen.PanelScreen;
import app.ui.ButtonSpec;
import codeword.CodewordGameScreen;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesSlotsTest {

    /**
     * Slots are positions in menuItems; the tests use 2 for high scores and 3 for achievements.
     */
    private static void tap(StartScreen start, int slot) throws Exception {
        Field f = StartScreen.class.getDeclaredField("menuItems");
        f.setAccessible(true);
        ((ButtonSpec[]) f.get(start))[slot].listener.onClick(null);
    }

    @Test
    public void achievementsSlotOpensTheAchievements() throws Exception {
        CodewordActivity play = AppStart.start();
        StartScreen start = (StartScreen) AppStart.root().getCurrentScreen();

        tap(start, 3);

        // Signed out at first: the slot signs in, and the pending flag opens the achievements.
        assertTrue(ServiceRegistry.get().isSignedIn());
        ShadowActivity.IntentForResult opened = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, opened.intent.getAction());
        assertEquals(5001, opened.requestCode);
    }

    @Test
    public void scoreSubmittedSignedOutIsSentOnceSignInSucceeds() throws Exception {
        CodewordActivity play = AppStart.start();
        CodewordGameScreen manager = AppStart.root();
        StartScreen start = (StartScreen) manager.getCurrentScreen();
        // Records a score of 130 for leaderboard 0 while still signed out.
        LeaderboardRegistry.getInstance().submitScore(0, 130);
        String board = LeaderboardIds.getLeaderboardIds()[0];

        tap(start, 2);
        HighScoreScreen scores = (HighScoreScreen) ((PanelScreen) manager.getCurrentScreen()).getCurrentPanel();
        assertFalse(ServiceRegistry.get().isSignedIn());
        // No score has reached the leaderboard before sign-in.
        assertEquals(-1, PlayTestSupport.bestScore(board));

        Method submit = HighScoreScreen.class.getDeclaredMethod("submitScore");
        submit.setAccessible(true);
        // submitScore is private, so it is called through reflection.
        submit.invoke(scores);

        assertTrue(ServiceRegistry.get().isSignedIn());
        // The 130 recorded above arrives as 130000, which is 130 times 1000.
        assertEquals(130000, PlayTestSupport.bestScore(board));
        // A successful sign-in also stores the automatic sign-in flag.
        assertTrue(PreferencesManager.getInstance().getPreferences().getBoolean("preferences.googlePlusAutoLogin", false));
        // The pending flag then opens the leaderboards, once.
        ShadowActivity.IntentForResult opened = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, opened.intent.getAction());
        // No second activity was started, so the pending flag was used once.
        assertEquals(null, shadowOf(play).getNextStartedActivityForResult());
    }
}
