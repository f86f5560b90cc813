package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.prefs.AndroidPreferencesFactory;
import app.storage.PlatformHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformStringsTest {

    @Test
    public void getStringReturnsTheEnglishTextOfTheIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        PlatformHolder.platform = platform;

        assertEquals("Achievements", platform.getString(LanguageIds.ACHIEVEMENTS));
        assertEquals("Close", platform.getString(LanguageIds.CLOSE_BUTTON));
        assertEquals("Default font", platform.getString(LanguageIds.DEFAULT_FONT));
        assertEquals("Codeword", platform.getString(2 + 2 * GameCatalog.indexOfGameId(3)));
        assertNull(platform.getString(100000));
    }
}
