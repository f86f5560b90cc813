/*
 * Setting whose entries each pair a typed value with a name, and the preference stores that name.
 * indexOfKey, getTypedValue and setValue convert between a stored name and an entry by scanning
 * for an exact text match. getLabel and getDisplayText return empty strings in this class.
 */
package app.game;

import ads.core.Colors;
import java.util.ArrayList;

public class TypedSettings extends BaseSetting
{
	private ArrayList entries = new ArrayList();

	private class TypedEntry
	{
		TypedValue value;
		LabelSource label;

		public TypedEntry(TypedValue value, LabelSource label)
		{
			super();
			this.value = value;
			this.label = label;
		}
	}
	
	public Object getValueAt(int index)
	{
		return  ((TypedEntry)entries.get(index)).value.getValue();
	}
	
	@Override
	public String getLabel(int index)
	{		
		return "";
	}

	@Override
	public String getDisplayText(String key)
	{
		return "";
	}

	@Override
	public int indexOfKey(String key)
	{
		String label = PreferencesManager.getInstance().getPreferences().getString(key,  null);

		if (label == null)
			return -1;
		
		// find the key in entries
		for (int i = 0; i < entries.size(); i++)
		{
			if (((TypedEntry)entries.get(i)).label.getText().equals(label))
				return i;			
		}
		
		return -1;
	}

	@Override
	public int getCount()
	{		
		return entries.size();
	}

	@Override
	public void setValue(String key, int index)
	{
		// An index outside 0..getCount()-1 makes the list throw.
		PreferencesManager.getInstance().getPreferences().putString(key, ((TypedEntry)entries.get(index)).label.getText());		
	}
	
	public void addValue(String label, ValueType type, Object value)
	{
		TypedEntry entry = new TypedEntry(new TypedValue(type, value), new StringKey(label));
		entries.add(entry);
	}

	public TypedValue getTypedValue(String key)
	{
		String label = PreferencesManager.getInstance().getPreferences().getString(key,  null);

		// With nothing stored, a white generic color is returned, but a stored name that matches
		// no entry returns null, so callers must handle both cases.
		if (label == null)
			return new TypedValue(ValueType.GENERIC_COLOR, Colors.white);
		
		// find the key in entries
		for (int i = 0; i < entries.size(); i++)
		{
			if (((TypedEntry)entries.get(i)).label.getText().equals(label))
				return ((TypedEntry)entries.get(i)).value;			
		}
		
		return null;
	}

	public ValueType getTypeAt(int index)
	{
		return ((TypedEntry)entries.get(index)).value.getType();
	}
}
