/*
 * Tests the screen manager's popup and back handling under Robolectric, using a root screen that
 * has no app callbacks and no host context. Before each test, setUp prepares the preferences, the
 * game catalog and the platform in that order. It then builds the manager, sizes it to 800 by 600
 * at the origin and shows a blank home screen. The tests drive the manager only through touches,
 * keys and show calls, then read back its popup and its current screen.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.game.BaseSettingsFragment;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.graphics.KeyCode;
import app.graphics.TouchEvent;
import app.prefs.AndroidPreferencesFactory;
import app.promo.BasePanel;
import app.quiz.ServerConnection;
import app.storage.PlatformHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

    /** The root screen with no game behind it: only the popup stack and the view switching. */
    static class RootScreen extends ScreenManager {
        /**
         * No game view is passed to the base class, so only the manager's own popup and screen
         * switching is exercised.
         */
        RootScreen() {
            super(null, false);
        }

        @Override
        public BaseSettingsFragment getAppCallbacks() {
            return null;
        }

        @Override
        public ServerConnection getHostContext() {
            return null;
        }
    }

    private ScreenManager manager;
    private BaseScreen2 home;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        PlatformHolder.platform = platform;

        manager = new RootScreen();
        home = new BaseScreen2("Home") {
        };
        manager.setSize(800, 600);
        manager.setLocation(0, 0);
        manager.showScreen(home);
    }

    @Test
    public void popupClosesOnATapOutsideWhenNotModalOnBackAndWhenAScreenIsShown() {
        // Checks that building the manager made it the shared event tracker before any popup is
        // created.
        assertSame(manager, Events.Tracker);
        BasePanel popup = new BasePanel(manager) {
        };

        manager.showPopup(popup);
        assertSame(popup, manager.getPopup());
        // A non-modal popup takes 3/4 by 8/10 of the view, centred.
        assertEquals(600, popup.getWidth2());
        // With the 800 by 600 view from setUp, the popup is 800 * 3/4 = 600 wide and 600 * 8/10 =
        // 480 high, so it spans x 100 to 700 and y 60 to 540.
        assertEquals(480, popup.getHeight());
        // (400, 300) is the view's centre and lies inside the popup, so the popup stays open.
        manager.onTouch(new TouchEvent(400, 300));
        assertSame(popup, manager.getPopup());
        // (10, 10) lies left of x 100 and above y 60, outside the popup, so this non-modal popup
        // closes.
        manager.onTouch(new TouchEvent(10, 10));
        assertNull(manager.getPopup());

        manager.showModalPopup(popup);
        // The same outside tap leaves a modal popup open; BACK closes it, and BACK goes to the
        // popup first instead of leaving the home screen.
        manager.onTouch(new TouchEvent(10, 10));
        assertSame(popup, manager.getPopup());
        manager.onKey(KeyCode.BACK);
        assertNull(manager.getPopup());
        assertSame(home, manager.getCurrentScreen());

        manager.showPopup(popup);
        // Showing another screen while a popup is open drops the popup.
        manager.showScreen(new PanelScreen("Help", home));
        assertNull(manager.getPopup());
    }

    @Test
    public void backOnAPanelScreenReturnsToTheScreenItWasOpenedFrom() {
        PanelScreen help = new PanelScreen("Help", home);
        manager.showScreen(help);
        assertSame(help, manager.getCurrentScreen());

        // onKey returns true when it handled BACK; the panel screen was built with home as the
        // screen it returns to.
        assertTrue(manager.onKey(KeyCode.BACK));
        assertSame(home, manager.getCurrentScreen());
    }
}
