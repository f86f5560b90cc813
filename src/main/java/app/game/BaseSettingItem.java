/*
 * Clickable settings entry that acts as its own change listener, so any change notification simply
 * runs onClick; the size ratio defaults to 0.65.
 */
package app.game;

public abstract class BaseSettingItem implements SettingsOwner, ChangeListener
{
	public abstract String getTitle();	
	
	@Override
	public void onChanged(SettingsOwner setting) 
	{
		onClick();
	}
	
	public abstract void onClick();

	@Override
	public ChangeListener getSettingsWrapper() 
	{
		return this;
	}
	
	public double getSizeRatio() 
	{
		return 0.65;
	}
}
