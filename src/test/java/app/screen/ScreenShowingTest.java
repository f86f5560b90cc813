/*
 * Starts the whole Codeword app through AppStart and declines the tutorial. It then checks what
 * screens show by collecting drawn texts with AppStart.Texts and by tapping texts where the front
 * widget draws them. Puzzle grids are made off the UI thread, so the game test polls until a new
 * puzzle exists and its maker is idle. A frame is drawn after each step so that the next read sees
 * current output.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.game.view.PuzzleView;
import app.graphics.KeyCode;
import app.quiz.StudyItem;
import app.theme.PuzzleTheme;
import app.ui.Widget;
import codeword.CodewordGameScreen;
import codeword.CodewordScreen;
import crossword.grid.BasePuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screen manager shows a screen with onHide and leaves it with onShow: what a screen builds
 * or reads when it is shown is there the first time, and settings changed meanwhile are applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShowingTest {

    @Test
    public void startScreenAndSettingsShowTheirContentTheFirstTime() {
        AppStart.start();
        AppStart.declineTutorial();
        CodewordGameScreen root = AppStart.root();
        AppStart.Texts start = new AppStart.Texts(root.getCurrentScreen());
        // The start screen shows the difficulty as the strings-table label, a colon, a space and
        // the number, here 1.
        assertTrue(start.texts.contains(Platform.instance.getString(LanguageIds.DIFFICULTY) + ": 1"));

        // MENU opens settings; the frame is drawn before reading so the texts come from the new
        // screen.
        root.onKey(KeyCode.MENU);
        AppStart.frame();
        AppStart.Texts settings = new AppStart.Texts(root.getCurrentScreen());
        assertTrue(settings.texts.contains(Platform.instance.getString(LanguageIds.advancedMode)));
    }

    @Test
    public void aSettingChangedInTheGameAndANewDifficultyAreApplied() throws Exception {
        AppStart.start();
        AppStart.declineTutorial();
        CodewordGameScreen root = AppStart.root();
        CodewordScreen game = (CodewordScreen) root.getGameView();
        root.showScreen(game);
        // null as the previous game accepts any first puzzle.
        StudyItem first = waitForNewGame(game, null);
        float numbers = numberSize(game);

        // Opens settings from inside the game; the click is given no view.
        game.new SettingsAction().onClick(null);
        tapText(Platform.instance.getString(PuzzleTheme.gridNumbersSizeLabel));
        tapText(Platform.instance.getString(LanguageIds.TEXT_SIZE_LARGE));
        // After BACK the same puzzle must still be current, so the new number size is applied
        // without starting another game.
        root.onKey(KeyCode.BACK);
        assertSame(game, root.getCurrentScreen());
        assertSame(first, game.getCurrentGame());
        assertTrue(numberSize(game) > numbers);

        // A second BACK leaves the game; on the start screen difficulty 1 is opened, 5 chosen, and
        // Play starts a new puzzle.
        root.onKey(KeyCode.BACK);
        tapText(Platform.instance.getString(LanguageIds.DIFFICULTY) + ": 1");
        tapText("5");
        tapText("Play");
        StudyItem next = waitForNewGame(game, first);
        // Difficulty 5 shows up as an error count of 5 in the new puzzle's settings.
        assertEquals(5, ((BasePuzzle) next).getSettings().getErrorCount());
    }

    /** A text that the screen or popup in front draws, tapped. */
    private static void tapText(String text) {
        CodewordGameScreen root = AppStart.root();
        AppStart.frame();
        // An open popup covers the screen, so taps go to the popup when there is one.
        Widget front = root.getPopup() != null ? (Widget) root.getPopup() : root.getCurrentScreen();
        AppStart.tapText(front, text);
    }

    /** The game after the given one, once its grid is made off the UI thread. */
    private static StudyItem waitForNewGame(final CodewordScreen game, final StudyItem previous) throws Exception {
        final PuzzleView maker = (PuzzleView) AppStart.root().getHostContext();
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                StudyItem item = game.getCurrentGame();
                // Holds only for a puzzle other than the previous one whose grid is built, once
                // the maker is no longer busy; 60000 ms is the limit passed to waitUntil.
                return item != null && item != previous && ((BasePuzzle) item).getGrid() != null && !maker.isBusy();
            }
        }, 60000);
        // One more frame lets the screen draw the new puzzle before it is returned.
        AppStart.frame();
        return game.getCurrentGame();
    }

    /** The size of the first number the game screen draws: a grid square's code. */
    private static float numberSize(CodewordScreen game) {
        AppStart.Texts texts = new AppStart.Texts(game);
        for (int i = 0; i < texts.texts.size(); i++) {
            // texts and sizes are read at the same index; the first all-digit text is taken as a
            // square's number, so its size is the number size.
            if (((String) texts.texts.get(i)).matches("[0-9]+")) {
                return ((Float) texts.sizes.get(i)).floatValue();
            }
        }
        // Fails the test when no digits-only text was drawn, instead of returning some size.
        throw new AssertionError("no number drawn");
    }
}
