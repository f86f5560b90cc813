/*
 * SettingsItem.setValue notifies the listener returned here when it is non-null.
 */
package app.game;

public interface SettingsOwner {
    ChangeListener getSettingsWrapper();
}
