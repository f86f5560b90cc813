package app.codeword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.GameSettings;
import app.quiz.TimeFormat;
import app.ui.Widget;
import codeword.CodewordScreen;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * High scores of the started app: a solved Codeword game's time is recorded under the game's
 * difficulty and listed by the start screen's High scores, a slower game below it, also after the
 * app was started again.
 */
@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

    /**
     * Plays the game shown for some seconds on the game's clock, then solves it from the game's
     * menu; returns its time.
     */
    private static int playAndSolve(CodewordScreen game, int seconds) throws Exception {
        // Seconds become milliseconds, so 3 gives 3000.
        AppStart.solveAfter(game, seconds * 1000);
        // The game's time is read from getStreak.
        return game.getCurrentGame().getStreak();
    }

    @Test
    public void solvedGamesAreListedFastestFirstUnderTheirDifficulty() throws Exception {
        AppStart.start();
        AppStart.declineTutorial();
        ((GameSettings) AppStart.root().getAppCallbacks()).setDoNotConfirmHintUse(true);
        AppStart.tapText(AppStart.root().getCurrentScreen(), "Play");
        CodewordScreen game = (CodewordScreen) AppStart.root().getGameView();
        int first = playAndSolve(game, 3);
        // The slot is the difficulty the score is filed under.
        int difficulty = game.getCurrentGame().getSlot();
        AppStart.frame();
        // A new game is started from the game-over popup, and its difficulty is checked to be the
        // same below.
        AppStart.tapText((Widget) AppStart.root().getPopup(), Platform.instance.getString(LanguageIds.newGame));
        int second = playAndSolve(game, 6);
        assertEquals(difficulty, game.getCurrentGame().getSlot());
        // Six seconds of play against three must give the second game a longer time.
        assertTrue(first > 0 && second > first);

        // A new start makes the singletons again but keeps what was stored, so the list is read
        // back from storage.
        AppStart.start();
        AppStart.frame();
        AppStart.tapText(AppStart.root().getCurrentScreen(), Platform.instance.getString(LanguageIds.highScores));
        AppStart.frame();
        // The difficulty's number is tapped to list its scores.
        AppStart.tapText(AppStart.root().getCurrentScreen(), Integer.toString(difficulty));
        AppStart.frame();
        ArrayList texts = new AppStart.Texts(AppStart.root().getCurrentScreen()).texts;
        int faster = texts.indexOf(TimeFormat.format(first, false));
        int slower = texts.indexOf(TimeFormat.format(second, false));
        // The faster time must be drawn before the slower one. The whole text list is shown on
        // failure.
        assertTrue(texts.toString(), faster >= 0 && slower > faster);
    }
}
