package app.android;

import android.content.SharedPreferences;

import ads.core.Storage;

/**
 * The platform's own small key/value store, kept in a SharedPreferences file; every value is a
 * string.
 */
public class AndroidStorage implements Storage {
    private SharedPreferences prefs;

    public AndroidStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; get sees the new value at once.
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * Stored as the value "true".
     */
    public void setFlag(String name) {
        this.put(name, "true");
    }

    /**
     * The stored value, or null when there is none.
     */
    public String get(String key) {
        // null is the default for a missing key.
        return this.prefs.getString(key, null);
    }
}
