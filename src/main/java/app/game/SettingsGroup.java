/*
 * Titled group of settings items: it holds a title resource id and an ordered item list, and
 * returns the list itself. toString shows the class name and the id, for example "SettingsGroup
 * [titleId=7]".
 */
package app.game;

import java.util.ArrayList;

public class SettingsGroup 
{
	private ArrayList items = new ArrayList();
	private int titleId;
		
	public SettingsGroup(int titleId)
	{
		this.titleId = titleId;
	}
	
	public void addItem(SettingsItem item)
	{
		items.add(item);
	}
	
	public int getTitleId()
	{
		return this.titleId;	
	}
	
	public ArrayList getItems()
	{
		return items;
	}
	
	@Override
	public String toString() 
	{		
		StringBuffer rv = new StringBuffer();
		rv.append(SettingsGroup.class.getSimpleName());
		rv.append(" [titleId=");
		rv.append(titleId);
		rv.append("]");
		return rv.toString();
	}
}
