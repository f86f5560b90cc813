/*
 * A lazily created singleton that hands out Preferences from a PreferencesFactory, which
 * setFactory must supply before any lookup. The default store and each named store are fetched
 * once and then reused. Replacing the factory later leaves the cached default and the cached names
 * as they were.
 */
package app.game;

import java.util.HashMap;

public class PreferencesManager {
    private static PreferencesManager instance;
    private HashMap cache;
    private PreferencesFactory preferencesFactory;
    private Preferences defaultPreferences;

    private PreferencesManager() {
        this.cache = new HashMap();
    }

    public static PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }

        return instance;
    }

    public Preferences getPreferencesFor(String username) {
        Preferences r = (Preferences)this.cache.get(username);
        if (r != null) {
            return r;
        } else {
            // A null from the factory is stored, but the next lookup still misses, so the factory
            // is asked again.
            r = this.preferencesFactory.getFor(username);
            this.cache.put(username, r);
            return r;
        }
    }

    public PreferencesFactory getFactory() {
        return this.preferencesFactory;
    }

    public void setFactory(PreferencesFactory factory) {
        this.preferencesFactory = factory;
    }

    public Preferences getPreferences() {
        if (this.defaultPreferences == null) {
            this.defaultPreferences = this.preferencesFactory.getDefault();
        }

        return this.defaultPreferences;
    }
}
