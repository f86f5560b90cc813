/*
 * Restarts the app several times over shared preferences and checks when the what's-new screen
 * opens first. It does not open on a first install. It opens after an older version name is
 * stored, and again on each later start, until its don't-show-again button clears the
 * newMessage.showAgain flag.
 */
package app.supporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.screen.BaseScreen2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewScreenTest {

    /** A new start of the app; the screen it opens on. */
    private static BaseScreen2 run() {
        AppStart.start();
        return AppStart.root().getCurrentScreen();
    }

    private static Preferences prefs() {
        return PreferencesManager.getInstance().getPreferences();
    }

    @Test
    public void shownForANewVersionUntilDontShowAgain() throws Exception {
        assertFalse("first install shows nothing", run() instanceof WhatsNewScreen);

        // Storing a name older than the one the app runs as makes the next start count as an
        // update, and that start writes the running name back.
        prefs().putString("newMessage.versionName", "6.2.3");
        assertTrue(run() instanceof WhatsNewScreen);
        assertEquals("6.2.4", prefs().getString("newMessage.versionName", null));
        // The stored name now equals the running one, yet the screen still opens, so only the flag
        // checked below stops it.
        assertTrue("shown again on the next start", run() instanceof WhatsNewScreen);

        // "Don't show again", the second of the buttons at the bottom
        WhatsNewScreen screen = (WhatsNewScreen) run();
        AppStart.frame();
        int[] button = new AppStart.Texts(screen).where(Platform.instance.getString(LanguageIds.TAB_SECOND));
        AppStart.tap(button[0], button[1]);
        assertFalse(AppStart.root().getCurrentScreen() instanceof WhatsNewScreen);
        assertFalse(prefs().getBoolean("newMessage.showAgain", true));
        assertFalse(run() instanceof WhatsNewScreen);
    }
}
