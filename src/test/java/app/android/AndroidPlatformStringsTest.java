/*
 * Starts the app so that Platform.instance is the AndroidPlatform. It then checks that getString
 * maps ids to their English text and returns null for an id past the table.
 */
package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.games.GameCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformStringsTest {

    @Test
    public void getStringReturnsTheEnglishTextOfTheIds() {
        AppStart.start();
        AndroidPlatform platform = (AndroidPlatform) Platform.instance;

        assertEquals("Achievements", platform.getString(LanguageIds.ACHIEVEMENTS));
        assertEquals("Close", platform.getString(LanguageIds.CLOSE_BUTTON));
        assertEquals("Default font", platform.getString(LanguageIds.DEFAULT_FONT));
        // A game name's id comes from its catalog index: 2 plus twice the index of game id 3.
        assertEquals("Codeword", platform.getString(2 + 2 * GameCatalog.indexOfGameId(3)));
        assertNull(platform.getString(100000));
    }
}
