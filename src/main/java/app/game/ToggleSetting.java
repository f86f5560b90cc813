package app.game;

import app.screen.Events;

/**
 * A boolean setting whose state lives in preferences under the key passed to toggle.
 */
public class ToggleSetting implements SettingsOwner
{	
	private boolean checked;
	private ChangeListener listener;

	public boolean isChecked() 
	{
		return checked;
	}

	@Override
	public ChangeListener getSettingsWrapper() 
	{		
		return listener;
	}

	public void setListener(ChangeListener listener) 
	{
		this.listener = listener;
	}
	
	public void toggle(String key)
	{
		Preferences pref = PreferencesManager.getInstance().getPreferences();
		// The field is the fallback when the key is missing, and toggle writes the new state back
		// to it, so isChecked reflects the last toggle.
		checked = pref.getBoolean(key, checked);
		checked = !checked;
		pref.putBoolean(key, checked);
		if (listener != null)
		{
			listener.onChanged(this);
			// The tracker refresh only happens when a listener is set, but the settings state is
			// always marked dirty.
			Events.Tracker.refresh();
		}
		Events.Tracker.getAppCallbacks().setChanged(true);
	}
}
