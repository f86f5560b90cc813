/*
 * Key-value store used for settings and prompt state. Callers build each key by joining a prefix
 * with a fixed name. BaseSettingsFragment, RatePrompt and SettingsAdapter read and write through
 * it, and some call apply after writing.
 */
package app.game;

public interface Preferences {
    void apply();

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    int getIntCached(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    double getDouble(String key, double defaultValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    void putBooleanDeferred(String key, boolean value);

    void putInt(String key, int value);

    void putIntIfChanged(String key, int value);

    void putLong(String key, long value);

    void putLongDeferred(String key, long value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putStringValue(String key, String value);

    void clearAll();
}
