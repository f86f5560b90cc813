package app.game;

/**
 * Exposes the listener to tell about changes, which may be null.
 */
public interface SettingsOwner
{
	public ChangeListener getSettingsWrapper();
}
