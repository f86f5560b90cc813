package app.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.ui.Widget;
import codeword.CodewordScreen;
import crossword.grid.PuzzlePreferences;

import com.google.android.gms.games.achievement.Achievement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Codeword's achievements in the Play Games stand-in, signed in through the start screen's
 * Achievements item: each game solved with no mistakes unlocks the rules it meets and advances
 * the incremental ones it meets by one step.
 */
@RunWith(RobolectricTestRunner.class)
public class CodewordAchievementsTest {

    /**
     * Play knows the achievement by the id CodeTable maps the key to; null when Play has no such
     * achievement.
     */
    private static Achievement onPlay(String id) {
        return PlayTestSupport.achievement(CodeTable.valueForKey(id));
    }

    /** Waits for the shown game's grid, plays it some seconds, then solves it from the menu. */
    private static void playAndSolve(CodewordScreen game) throws Exception {
        // Solving from the menu makes no wrong entries, which the no-mistakes rules need.
        AppStart.solveAfter(game, 5000);
        assertEquals(0, game.getCurrentGame().getWrongCount());
    }

    @Test
    public void solvedGamesUnlockAndAdvanceTheRulesTheyMeet() throws Exception {
        AppStart.start();
        AppStart.declineTutorial();
        PuzzlePreferences player = (PuzzlePreferences) AppStart.root().getAppCallbacks();
        // Hint use is not confirmed, so no confirmation prompt stops the solve.
        player.setDoNotConfirmHintUse(true);
        // Tapping the Achievements item is what signs the player in; without it Play would record
        // nothing.
        AppStart.tapText(AppStart.root().getCurrentScreen(), Platform.instance.getString(LanguageIds.ACHIEVEMENTS));
        // One frame lets the screen change before Play is tapped.
        AppStart.frame();
        AppStart.tapText(AppStart.root().getCurrentScreen(), "Play");
        CodewordScreen game = (CodewordScreen) AppStart.root().getGameView();

        playAndSolve(game);
        assertEquals(1, game.getCurrentGame().getSlot());
        // 1: any game solved
        assertEquals(Achievement.STATE_UNLOCKED, onPlay("CU0001").getState());
        // The first game, at the starting difficulty, leaves CU0002 with no state on Play at all.
        assertNull(onPlay("CU0002"));
        assertEquals(0, onPlay("CU0004").getCurrentSteps());

        // The new difficulty applies to the next game, started from the popup's New game row.
        player.setTargetDifficulty(2);
        AppStart.frame();
        AppStart.tapText((Widget) AppStart.root().getPopup(), Platform.instance.getString(LanguageIds.newGame));
        playAndSolve(game);
        assertEquals(2, game.getCurrentGame().getSlot());
        // 2 and 3: difficulty 2 or more with at most 2 and with no mistakes
        assertEquals(Achievement.STATE_UNLOCKED, onPlay("CU0002").getState());
        assertEquals(Achievement.STATE_UNLOCKED, onPlay("CU0003").getState());
        // 4: ten such games; 5: five games of difficulty 2 or 3 within 4 minutes
        assertEquals(1, onPlay("CU0004").getCurrentSteps());
        assertEquals(1, onPlay("CU0005").getCurrentSteps());
        // 6 and 11 are for other difficulties
        assertEquals(0, onPlay("CU0006").getCurrentSteps());
        assertNull(onPlay("CU0011"));
    }
}
