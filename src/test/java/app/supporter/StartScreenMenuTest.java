/*
 * Drives the start screen's menu under Robolectric. Each entry's click listener is pulled out of
 * the screen by reflection and fired, and the screen it opens is captured. The back key must then
 * return to the very same start screen. Because every round trip ends there, one StartScreen
 * object serves for all later taps, and each opened screen's kind is checked afterwards.
 */
package app.supporter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.codeword.AppStart;
import app.graphics.KeyCode;
import app.screen.BaseScreen2;
import app.screen.HelpScreen;
import app.screen.PanelScreen;
import app.ui.ButtonSpec;
import codeword.CodewordGameScreen;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenMenuTest {

    /** The start screen's menu button in that slot, clicked; its buttons are not public. */
    private static void tap(StartScreen start, int slot) throws Exception {
        // Reflection reaches the private menuItems array, and the listener is called with a null
        // widget, which the entries tested here accept.
        Field f = StartScreen.class.getDeclaredField("menuItems");
        f.setAccessible(true);
        ((ButtonSpec[]) f.get(start))[slot].listener.onClick(null);
    }

    private static BaseScreen2 openAndGoBack(CodewordGameScreen root, StartScreen start, int slot) throws Exception {
        tap(start, slot);
        BaseScreen2 opened = root.getCurrentScreen();
        // BACK goes to the root rather than to the opened screen, and assertSame fails for any
        // slot whose screen this key does not close.
        root.onKey(KeyCode.BACK);
        assertSame(start, root.getCurrentScreen());
        return opened;
    }

    @Test
    public void menuOpensSettingsScoresAboutAndHelpAndBackReturns() throws Exception {
        AppStart.start();
        CodewordGameScreen root = AppStart.root();
        StartScreen start = (StartScreen) root.getCurrentScreen();

        BaseScreen2 settings = openAndGoBack(root, start, 1);
        assertTrue(((PanelScreen) settings).getCurrentPanel() instanceof SwipeScreen);
        assertTrue(openAndGoBack(root, start, 2).getTitle().endsWith("HighScores"));
        assertTrue(openAndGoBack(root, start, 5) instanceof AboutScreen);
        // Help is the first slot of a game without a tutorial, and the settings' help otherwise.
        BaseScreen2 help = root.getGameView().hasTutorial()
                ? root.getGameView().getHelpScreen(start) : openAndGoBack(root, start, 0);
        assertTrue(help instanceof HelpScreen);
    }
}
