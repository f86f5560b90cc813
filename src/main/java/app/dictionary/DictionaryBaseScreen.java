/*
 * Base for a game's settings screen that fills a settings group with optional screen-layout,
 * dictionary and separate-country-lists items, and keeps them consistent when the country toggle
 * changes. populateMenu creates the DictionaryPanel item. initDictionaryPanel then wraps a
 * provider's view in a PanelScreen and hands the screen and provider to that panel, so it must run
 * after the populateMenu whose item is shown. At each session start, a one-time font size
 * migration runs on iOS large tablets, guarded by a versioned preference flag.
 */
package app.dictionary;

import app.game.BaseSettingsFragment;
import app.game.ChangeListener;
import app.game.GameSettings;
import app.game.GroupedSettings;
import app.game.SettingsAdapter;
import app.game.SettingsGroup;
import app.game.SettingsItem;
import app.game.SettingsOwner;
import app.game.ToggleSetting;

import ads.core.Config;
import ads.core.OsType;
import ads.core.Platform;

import app.theme.PuzzleTheme;

import app.list.ItemView;

import app.game.view.DictionaryProvider;

import dictionary.view.DictionarySizeView;

import app.screen.PanelScreen;

import app.games.CharClassifier;
import app.games.GameCatalog;
import app.games.LanguageManager;
import app.games.Settings;


public abstract class DictionaryBaseScreen
    extends GameSettings
{
    /**
     * Wrapper screen built by initDictionaryPanel around the provider's view; it stays null until
     * then, which keeps isActive false.
     */
    protected PanelScreen dictionaryComponent;
    protected ItemView dictionaryView;
    /**
     * Replaced on every createDictionaryCommand call, so only the most recent panel receives the
     * screen and provider from initDictionaryPanel.
     */
    private DictionaryPanel dictionaryPanel;
    /**
     * Set only when populateMenu ran with the dictionary enabled; otherwise
     * saveCountrySeparatorPreference writes the preference directly.
     */
    ToggleSetting countryPanel;
    /**
     * Kept from initDictionaryPanel; the toggle listener reads it when a change happens, not when
     * the listener is built.
     */
    DictionaryProvider languageProvider;
    
    public DictionaryBaseScreen(String gameID)
    {
        super(gameID);
    }
    
    private SettingsItem createDictionaryCommand()
    {
        dictionaryPanel = new DictionaryPanel();
        return new SettingsItem(PuzzleTheme.DICTIONARY, "", dictionaryPanel);
    }
    
    public void migrateFontSizePreference()
    {
        // Runs only on iOS large tablets and only once per version prefix. The amended flag is
        // written even when no size was stored, so later sessions skip this block.
        if (Platform.instance.getOsType() == OsType.IOS
                && Platform.instance.getConfig().screenType == Config.DeviceSize.LARGE_TABLET)
        {
            if (!preferences
                    .getBoolean(BaseSettingsFragment.getVersion() + "preferences.wordFontSizeAmended", false))
            {
                // Game id 1 keeps its size under the list key and all others under the word key,
                // but the enlarged result is always written to the word key.
                boolean roundGame = GameCatalog.getSelectedGame().id == 1;
                String key;
                String option;
                int optionAmended;
                int optionAmendedIndex;
                
                if (roundGame)
                {
                    key = BaseSettingsFragment.getVersion() + "preferences.listFontSize";
                }
                else
                {
                    key = BaseSettingsFragment.getVersion() + "preferences.wordFontSize";
                }
                
                option = preferences.getString(key, null);
                
                if (option != null)
                {
                    // Enlarge the stored size and snap it to the next available size
                    optionAmended = (int) (Integer.parseInt(option) * 1.4D);
                    // optionAmendedIndex holds a size taken from gridSizes, not a position.
                    // Example: stored "12" gives 12 * 1.4 = 16.8, truncated to 16, and the first
                    // gridSizes entry of at least 16 is taken; if no entry is that large, the last
                    // one is used.
                    optionAmendedIndex = -1;
                    for (int i = 0; i < gridSizes.length; i++)
                    {
                        if (gridSizes[i] >= optionAmended)
                        {
                            optionAmendedIndex = gridSizes[i];
                            break;
                        }
                    }
                    
                    if (optionAmendedIndex == -1)
                    {
                        optionAmendedIndex = gridSizes[gridSizes.length - 1];
                    }
                    
                    preferences.putStringValue(
                        BaseSettingsFragment.getVersion() + "preferences.wordFontSize",
                        Integer.toString(optionAmendedIndex));
                }
                
                preferences.putBooleanDeferred(
                    BaseSettingsFragment.getVersion() + "preferences.wordFontSizeAmended", true);
                preferences.apply();
            }
        }
    }
    
    /**
     * A null provider leaves every field unchanged. The parameter becomes the parent of the new
     * PanelScreen rather than the stored field. The provider's view becomes that screen's current
     * panel and takes the screen as its parent.
     */
    public void initDictionaryPanel(PanelScreen dictionaryComponent, DictionaryProvider languageProvider)
    {
        if (languageProvider != null)
        {
            this.languageProvider = languageProvider;
            this.dictionaryView = languageProvider.createView(null, languageProvider);
            this.dictionaryComponent = new PanelScreen("SelectDictionary", 
                dictionaryComponent);
            this.dictionaryComponent.setTitleStyle(PuzzleTheme.SELECT_DICTIONARY);
            this.dictionaryComponent.setHighlight(true);
            this.dictionaryComponent.setCurrentPanel(this.dictionaryView);
            this.dictionaryView.setParent(this.dictionaryComponent);
            
            if (dictionaryPanel != null)
            {
                dictionaryPanel.setDictionary(this.dictionaryComponent);
                dictionaryPanel.setLanguage(languageProvider);
            }
        }
    }
    
    @Override
    public void onSessionStart()
    {
        migrateFontSizePreference();
    }

    public void saveCountrySeparatorPreference()
    {
        // Acts only when lists are merged. If the toggle exists, the change goes through its
        // toggle call; otherwise the separate flag is stored as true directly.
        if (isLangDictCountryMerged())
        {
            if (countryPanel != null)
            {
                countryPanel.toggle(BaseSettingsFragment.version + "lang_dict_country_seperate");
            }
            else
            {
                preferences.putBoolean(BaseSettingsFragment.version + "lang_dict_country_seperate", true);
            }
        }
    }

    public void populateMenu(GroupedSettings group, final boolean addMainMenu)
    {
        // On first build, the dictionary item is added only when the game enables the dictionary
        // and lists are not merged. Merged lists instead disable the interface locale setting's
        // owner.
        final SettingsGroup settings = createSettings();
        group.addGroup(settings);
        final SettingsItem screenLayoutSetting = CharClassifier
            .hasScreenLayout(GameCatalog.getSelectedGame().id)
                    ? addScreenLayoutSetting(settings)
                    : null;
        final Settings gameInfo = GameCatalog.getLastGame();
        SettingsItem dictionaryItem = gameInfo.dictionaryEnabled ? createDictionaryCommand() : null;
        
        final SettingsItem countrySettings = new SettingsItem(PuzzleTheme.SEPARATE_COUNTRY_LISTS,
            BaseSettingsFragment.version + "lang_dict_country_seperate",
            new ToggleSetting());

        final SettingsAdapter description = (SettingsAdapter) LanguageManager.interfaceLocaleSetting.getOwner();
        if (isLangDictCountryMerged())
        {
            description.setEnabled(false);
        }
        else
        {
            if (gameInfo.dictionaryEnabled)
                settings.addItem(dictionaryItem);
            description.setEnabled(true);
        }

        if (gameInfo.dictionaryEnabled)
        {
            settings.addItem(countrySettings);

            countryPanel = (ToggleSetting) countrySettings.getOwner();

            countryPanel.setListener(new ChangeListener()
            {
                @Override
                public void onChanged(SettingsOwner arg0)
                {
                    // Rebuilds the group from scratch in a fixed order: interface locale, screen
                    // layout if present, dictionary item unless merged, country toggle, then the
                    // default item and main menu under the same conditions as the first build.
                    settings.getItems().clear();
                    settings.addItem(LanguageManager.interfaceLocaleSetting);

                    if (screenLayoutSetting != null)
                    {
                        settings.addItem(screenLayoutSetting);
                    }

                    if (isLangDictCountryMerged())
                    {
                        // The code comes from app.lang.LanguageManager, a different class from the
                        // imported one. When lists are merged and the code differs from
                        // GameCatalog.title, the provider's dictionary is switched to that title.
                        String langCode = app.lang.LanguageManager.getCurrentLangCode();

                        if (langCode != null && !langCode.equals(
                            GameCatalog.title))
                        {
                            languageProvider.setDictionary(
                                GameCatalog.title);
                        }

                        description.setEnabled(false);
                    }
                    else
                    {
                        settings.addItem(dictionaryItem);

                        description.setEnabled(true);
                    }

                    settings.addItem(countrySettings);

                    if (!GameCatalog.initialized)
                    {
                        addDefaultItem(settings);
                    }

                    if (addMainMenu)
                    {
                        addMainMenu(settings);
                    }
                }
            });
        }

        if (!GameCatalog.initialized)
        {
            addDefaultItem(settings);
        }

        if (addMainMenu)
        {
            addMainMenu(settings);
            // The size view factory is registered only when the main menu is added.
            DictionarySizeView.registerFactory();
        }
    }

    /**
     * Whether the dictionary choice is the screen showing, so a language picked now switches the
     * dictionary.
     */
    public boolean isActive()
    {
        return dictionaryComponent != null && app.screen.Events.Tracker.getCurrentScreen() == dictionaryComponent;
    }
}
