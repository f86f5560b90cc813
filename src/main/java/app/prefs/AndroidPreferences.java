/*
 * Reads go straight to the SharedPreferences, except getIntCached, which keeps each int it reads
 * in a map until that key is put, or until apply or clearAll empties the map. Deferred and
 * IfChanged puts gather in one shared editor. Reads do not see those puts until apply hands the
 * editor over and drops it.
 */
package app.prefs;

import android.content.SharedPreferences;

import app.game.Preferences;

import java.util.HashMap;

/**
 * Preferences over one SharedPreferences file. Plain puts are saved at once; the deferred and
 * IfChanged puts wait in an editor until apply().
 */
public class AndroidPreferences implements Preferences {
    private SharedPreferences prefs;
    private SharedPreferences.Editor pending;
    /**
     * Maps key to Integer for getIntCached; only the int puts, apply and clearAll remove entries.
     */
    private HashMap intCache;

    public AndroidPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        this.intCache = new HashMap();
    }

    /**
     * Made on the first deferred put, so every put until the next apply or clearAll lands in this
     * one editor.
     */
    private SharedPreferences.Editor pending() {
        if (this.pending == null) {
            this.pending = this.prefs.edit();
        }
        return this.pending;
    }

    public void apply() {
        if (this.pending != null) {
            this.pending.apply();
            this.pending = null;
            // Forgets every cached int, so later getIntCached calls read the values just applied.
            this.intCache.clear();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    /**
     * The default is cached too: with the key absent, getIntCached("k", 5) gives 5, and a later
     * getIntCached("k", 9) still gives 5.
     */
    public int getIntCached(String key, int defaultValue) {
        Integer value = (Integer)this.intCache.get(key);
        if (value == null) {
            value = Integer.valueOf(this.getInt(key, defaultValue));
            this.intCache.put(key, value);
        }
        return value.intValue();
    }

    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        // Doubles are stored as their long bit pattern, so getLong on the same key returns raw
        // bits, not the number.
        return Double.longBitsToDouble(this.prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putBooleanDeferred(String key, boolean value) {
        this.pending().putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        this.intCache.remove(key);
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putIntIfChanged(String key, int value) {
        // Compares with the committed value, not the pending one; the contains check makes writing
        // 0 to an absent key still store it.
        if (!this.prefs.contains(key) || this.prefs.getInt(key, 0) != value) {
            this.intCache.remove(key);
            this.pending().putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public void putLongDeferred(String key, long value) {
        this.pending().putLong(key, value);
    }

    public void putDouble(String key, double value) {
        this.prefs.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public void putStringValue(String key, String value) {
        this.putString(key, value);
    }

    public void clearAll() {
        this.intCache.clear();
        // Puts still waiting in the editor are dropped, not applied.
        this.pending = null;
        this.prefs.edit().clear().apply();
    }
}
