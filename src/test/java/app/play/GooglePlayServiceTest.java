/*
 * Exercises the GooglePlayService of the started and signed-in Codeword app in two ways. A
 * finished game's time reaches both the local leaderboard and Play Games, and an incremental
 * achievement counts steps until it unlocks. Games are built as an anonymous StudyItem whose
 * abstract hooks return fixed values. The Play side is read back through PlayTestSupport.
 */
package app.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.codeword.AppStart;
import app.codeword.CodewordActivity;
import app.game.BinaryBuffer;
import app.quiz.Achievement2;
import app.quiz.GameRecord;
import app.quiz.LeaderboardRegistry;
import app.quiz.ServiceRegistry;
import app.quiz.StudyItem;
import app.selbefen.PuzzleSettings;

import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServiceTest {

    /** A Codeword game finished at a level in some seconds, as StudyItem records it. */
    private static StudyItem finishedGame(final int level, final int seconds) {
        // The "CU" game code ties the record to Codeword's leaderboards and achievement ids.
        GameRecord source = new GameRecord() {
            public String getGameCode() {
                return "CU";
            }
        };
        StudyItem game = new StudyItem(new PuzzleSettings(""), source) {
            {
                // The instance initializer sets the protected slot to the level and stores the
                // seconds through setRepeats; the first test then finds 95 seconds as the best
                // score on the level-3 board.
                slot = level;
                setRepeats(seconds);
            }
            // The overrides make the game ready and complete, with no bonus, penalty or letter
            // reward and no extra saved data.
            public boolean isReady() { return true; }
            public int getMaxLevel() { return 9; }
            public int getMinLevel() { return 0; }
            public int getCorrectBonus() { return 0; }
            public int getWrongPenalty() { return 0; }
            public boolean checkComplete() { return true; }
            public void writeExtra(BinaryBuffer buffer) { }
            public boolean readExtra(BinaryBuffer buffer) { return true; }
            public int getLetterReward() { return 0; }
        };
        return game;
    }

    @Test
    public void finishedGameTimeReachesTheLeaderboard() throws Exception {
        CodewordActivity activity = AppStart.start();
        // Sign-in happens before the game is recorded, because the Play assertion reads what the
        // service submitted.
        activity.signIn();

        finishedGame(3, 95).recordAnswer();

        // The local board keeps the raw seconds, so its best score is 95, not the 95000 sent to
        // Play.
        assertEquals(95, LeaderboardRegistry.getInstance().forLevel(3).getBestScore());
        // Play gets the time in thousandths, on the Codeword board of level 3.
        assertEquals(95000, PlayTestSupport.bestScore(LeaderboardIds.getLeaderboardIds()[3]));
    }

    @Test
    public void achievementStepsAreCountedAndUnlockAtTheirTarget() throws Exception {
        CodewordActivity activity = AppStart.start();
        activity.signIn();
        GooglePlayService service = (GooglePlayService) ServiceRegistry.get();
        // The achievement starts with progress 0; whether it is incremental is not set here.
        Achievement2 fastGames = new Achievement2("CU0005", 0);
        ArrayList achievements = new ArrayList();
        achievements.add(fastGames);

        // Loading against Play fills in the incremental flag that the next assertion checks.
        service.loadAchievements(achievements);
        assertTrue(fastGames.incremental);
        // Four single-step updates leave CU0005 revealed at four steps, and the fifth unlocks it,
        // so its target is five steps.
        for (int i = 0; i < 4; i++) {
            service.updateAchievement("CU0005", 0);
        }
        Achievement onPlay = PlayTestSupport.achievement(CodeTable.valueForKey("CU0005"));
        assertEquals(4, onPlay.getCurrentSteps());
        assertEquals(Achievement.STATE_REVEALED, onPlay.getState());

        service.updateAchievement("CU0005", 0);
        assertEquals(Achievement.STATE_UNLOCKED,
                PlayTestSupport.achievement(CodeTable.valueForKey("CU0005")).getState());
        service.loadAchievements(achievements);
        // With all five steps done, the reloaded progress is 10000, the top of its scale.
        assertEquals(10000, fastGames.progress);
    }
}
