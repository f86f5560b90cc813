/*
 * Each call makes a new AndroidPreferences over a private SharedPreferences file of the
 * application context; getDefault uses the file named "preferences".
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;

import app.game.Preferences;
import app.game.PreferencesFactory;

/**
 * Hands out preferences kept in the activity's SharedPreferences files.
 */
public class AndroidPreferencesFactory implements PreferencesFactory {
    private Context context;

    public AndroidPreferencesFactory(Activity activity) {
        // Holds the application context rather than the activity, so the factory does not keep the
        // activity alive.
        this.context = activity.getApplicationContext();
    }

    public Preferences getDefault() {
        return this.getFor("preferences");
    }

    public Preferences getFor(String name) {
        return new AndroidPreferences(this.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
