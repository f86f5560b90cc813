/*
 * Source of Preferences stores: one default store and one per name.
 */
package app.game;

public interface PreferencesFactory {
    Preferences getDefault();

    Preferences getFor(String name);
}
