/*
 * Stores the chosen dictionary language and storage location in the DictionaryInfo preferences.
 * Keys are prefixed by the app version, so each version keeps its own choice.
 */
package app.dictionary2;

import app.game.BaseSettingsFragment;
import app.game.Preferences;
import app.game.PreferencesManager;

public class DictionaryPreferences {
    private Preferences preferences;
    private static DictionaryPreferences instance;

    private DictionaryPreferences() {
        preferences = PreferencesManager.getInstance().getPreferencesFor("DictionaryInfo");
    }

    public static DictionaryPreferences getInstance() {
        if (instance == null) {
            instance = new DictionaryPreferences();
        }
        return instance;
    }

    public DictionarySelection loadSelection() {
        // With no saved language code there is no selection, and null is returned.
        String langCode = preferences.getString(BaseSettingsFragment.getVersion() + "langCode", null);

        if (langCode == null) {
            return null;
        }
        // The location is stored as the enum ordinal and defaults to SDCard; reordering the
        // StorageLocation constants changes how saved values are read.
        StorageLocation location = StorageLocation.values()[preferences.getIntCached(BaseSettingsFragment.getVersion() + "location", StorageLocation.SDCard.ordinal())];
        return new DictionarySelection(langCode, location);
    }

    public void saveSelection(DictionarySelection selection) {
        preferences.putString(BaseSettingsFragment.getVersion() + "langCode", selection.getLangCode());
        preferences.putInt(BaseSettingsFragment.getVersion() + "location", selection.getLocation().ordinal());
        preferences.clearAll();
    }
}
