/*
 * Abstract container for an ordered list of SettingsGroup objects added through addGroup;
 * getGroups returns the list itself, not a copy.
 */
package app.game;

import java.util.ArrayList;

public abstract class GroupedSettings implements SettingsOwner
{
	private ChangeListener listener;
	private ArrayList groups = new ArrayList();
		
	public GroupedSettings()
	{}

	public void addGroup(SettingsGroup group)
	{
		groups.add(group);
	}

	@Override
	public ChangeListener getSettingsWrapper() 
	{
		return this.listener;
	}
	
	public ArrayList getGroups()
	{
		return groups;
	}
}
