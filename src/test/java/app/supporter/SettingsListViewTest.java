/*
 * Tests settings rows of the started app. The first test builds a two-choice row for the keyboard
 * size preference, opens its choice list and picks the second entry. It then reads both the stored
 * key and the label the settings panel shows. The second test builds a yes/no row for the
 * hide-clock preference and opens it twice, checking the stored flag and the shown text after each
 * change.
 */
package app.supporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.game.PreferencesManager;
import app.game.SettingsAdapter;
import app.game.SettingsItem;
import app.screen.PanelScreen;
import app.screen.BaseScreen2;
import codeword.CodewordGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsListViewTest {

    @Test
    public void choiceIsStoredAndReadBackByTheSettingsPanel() {
        AppStart.start();
        CodewordGameScreen manager = AppStart.root();
        BaseScreen2 start = manager.getCurrentScreen();
        SettingsAdapter sizes = new SettingsAdapter();
        // Each choice pairs a label with the key that is stored, so choosing Large stores "2".
        sizes.addKeyed("Small", "1");
        sizes.addKeyed("Large", "2");
        SettingsItem item = new SettingsItem(LanguageIds.keyboardSizeLabel, "preferences.keyboardSize", sizes);

        SettingsListView.show(item, start);
        PanelScreen listScreen = (PanelScreen) manager.getCurrentScreen();
        ((SettingsListView) listScreen.getCurrentPanel()).onItemClick(1, 0, 0);

        assertEquals("2", PreferencesManager.getInstance().getPreferences().getString("preferences.keyboardSize", null));
        // Picking a choice closes the list and returns to the screen it was shown from.
        assertSame(start, manager.getCurrentScreen());
        SwipeScreen panel = new SwipeScreen(manager.getGameView().openSettings(start));
        // The settings panel maps the stored key "2" back to its label Large.
        assertEquals("Large", panel.getValueText(item));
    }

    @Test
    public void toggleRowFlipsItsStoredFlag() {
        AppStart.start();
        CodewordGameScreen manager = AppStart.root();
        SwipeScreen panel = new SwipeScreen(manager.getGameView().openSettings(manager.getCurrentScreen()));
        SettingsItem toggle = new SettingsItem(LanguageIds.hideClockLabel, "preferences.hideClock", new app.game.ToggleSetting());

        // The row shows the stored flag as the strings table's Yes / No.
        String yes = Platform.instance.getString(LanguageIds.YES_LABEL);
        String no = Platform.instance.getString(LanguageIds.NO_LABEL);
        // Before any change the flag reads as false, shown as No.
        assertEquals(no, panel.getValueText(toggle));
        // Each open flips the stored flag: false to true here, and back to false below.
        panel.open(toggle);
        assertTrue(PreferencesManager.getInstance().getPreferences().getBoolean("preferences.hideClock", false));
        assertEquals(yes, panel.getValueText(toggle));
        panel.open(toggle);
        // The read defaults to true, so the assertion passes only if false was actually stored.
        assertFalse(PreferencesManager.getInstance().getPreferences().getBoolean("preferences.hideClock", true));
        assertEquals(no, panel.getValueText(toggle));
    }
}
