/*
 * Callback that receives the settings owner that changed.
 */
package app.game;

public interface ChangeListener
{
	public void onChanged(SettingsOwner settingsOwner);
}
