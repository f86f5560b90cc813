/*
 * Builds settings menu items and keeps per-prefix flags in the shared default Preferences. Every
 * key is the instance prefix plus a fixed name, so fragments with different prefixes keep separate
 * flags in one store. addDefaultItem must run before applyUiMode, because it stores the
 * subscription item that applyUiMode relabels. uiModeNew is static and so is shared by all
 * instances.
 */
package app.game;

import ads.core.LanguageIds;

import app.games.GameCatalog;
import app.games.LanguageManager;

public abstract class BaseSettingsFragment {
    private SettingsItem currentOption;
    private boolean enabled;
    /**
     * Set when a setting is changed; the game screen applies the settings and clears it.
     */
    private boolean changed;
    /**
     * Public and mutable. RatePrompt reads it through getVersion as the start of its preference
     * keys.
     */
    public static String version = "";
    protected String prefix = "";
    protected Preferences preferences;
    /**
     * Static, so the last applyUiMode call on any instance decides which label addDefaultItem
     * picks later.
     */
    private static boolean uiModeNew;

    public static final String getVersion() {
        return version;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasOpenedMainMenu() {
        return this.preferences.getBoolean(this.prefix + "has_opened_main_menu", false);
    }

    public void applyUiMode(boolean enabled, boolean newUi) {
        uiModeNew = newUi;
        // When enabled, newUi chooses between the two subscribe labels; when disabled, the label
        // is manageSubscription. Throws NullPointerException if addDefaultItem has not run.
        int id = enabled ? (newUi ? LanguageIds.subscribeNewUi : LanguageIds.subscribe) : LanguageIds.manageSubscription;
        this.currentOption.setDisplayId(id);
    }

    public BaseSettingsFragment(String prefix) {
        // Null becomes empty, so keys are the bare names rather than starting with "null".
        this.prefix = prefix == null ? "" : prefix;
        this.preferences = PreferencesManager.getInstance().getPreferences();
    }

    public boolean isInitialDefaultParamsSet() {
        return this.preferences.getBoolean(this.prefix + "initialDefaultParamsSet", false);
    }

    public void markInitialDefaultsSet() {
        // Sets the migration flag together with the defaults flag. Unlike markMainMenuOpened,
        // nothing here calls apply.
        this.preferences.putBoolean(this.prefix + "initialDefaultParamsSet", true);
        this.preferences.putBoolean(this.prefix + "preferences.old_style_user_interface_migrated", true);
    }

    public void markMainMenuOpened() {
        this.preferences.putBoolean(this.prefix + "has_opened_main_menu", true);
        this.preferences.apply();
    }

    public SettingsGroup createSettings() {
        SettingsGroup settings = new SettingsGroup(0);
        LanguageManager l = LanguageManager.getInstance();
        SettingsItem item = l.getInterfaceLocaleSetting(this);
        settings.addItem(item);
        return settings;
    }

    public void addMainMenu(SettingsGroup settings) {
        UpgradeItem upgradeItem = new UpgradeItem();
        settings.addItem(new SettingsItem(LanguageIds.upgrade, "", upgradeItem));
    }

    public void addDefaultItem(SettingsGroup settings) {
        int text;
        // With the catalog cache ready, the item offers subscription management; otherwise it
        // shows a subscribe label for the current UI mode.
        if (GameCatalog.cacheReady) {
            text = LanguageIds.manageSubscription;
        } else {
            text = uiModeNew ? LanguageIds.subscribeNewUi : LanguageIds.subscribe;
        }

        ManageSubscriptionItem subscriptionItem = new ManageSubscriptionItem();
        SettingsItem item = new SettingsItem(text, "", subscriptionItem);
        this.currentOption = item;
        settings.addItem(item);
    }

    public final String getKeyPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public abstract GroupedSettings createSettingsTree();

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
