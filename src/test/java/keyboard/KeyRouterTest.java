/*
 * Sets up the platform by hand on a Robolectric activity and shows a bare form screen in a
 * ScreenManager. It then checks that characters sent to the tracker's key input reach a TextField
 * through a KeyRouter, once a tap has made the field the router's target. Typed letters are
 * appended, and a backspace character removes the last one.
 */
package keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.game.BaseSettingsFragment;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.graphics.TouchEvent;
import app.prefs.AndroidPreferencesFactory;
import app.quiz.ServerConnection;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.screen.ScreenManager;
import app.storage.PlatformHolder;
import app.ui.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyRouterTest {

    @Test
    public void textFieldTakesTypedCharactersThroughKeyRouter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        // Platform and PlatformHolder are given the same instance, so code reading either one sees
        // this activity's platform.
        PlatformHolder.platform = platform;

        // The anonymous subclass answers null for the settings callbacks and the server
        // connection, so neither a settings fragment nor a server is set up.
        ScreenManager manager = new ScreenManager(null, false) {
            @Override
            public BaseSettingsFragment getAppCallbacks() {
                return null;
            }

            @Override
            public ServerConnection getHostContext() {
                return null;
            }
        };
        manager.setSize(800, 600);
        manager.setLocation(0, 0);
        // A form screen that shows no on-screen keyboard of its own.
        PanelScreen form = new PanelScreen("Form", (BaseScreen2) null) {
            @Override
            public void activate() {
            }

            @Override
            public void deactivate() {
            }
        };
        manager.showScreen(form);

        KeyRouter router = new KeyRouter(form);
        TextField field = new TextField(form, router);
        field.setSize(300, 50);
        field.setLocation(0, 0);
        // A tap gives the field the focus.
        field.onTouch(new TouchEvent(100, 25));
        assertEquals(field, router.getTarget());

        Events.Tracker.getKeyInput().onChar('h');
        Events.Tracker.getKeyInput().onChar('i');
        assertEquals("hi", field.getText());
        // Character 8 is the ASCII backspace, which deletes the last character typed.
        Events.Tracker.getKeyInput().onChar((char) 8);
        assertEquals("h", field.getText());
    }
}
