/*
 * Named color choices in which each entry pairs a color with its name, and the preference stores
 * the name rather than the color. setValue writes an entry's name under the key. indexOfKey and
 * getColorByKey read the name back and scan the entries for an exact match, so lookups depend on
 * names staying unique and unchanged. createColorSettings builds a fixed list of eight entries.
 */
package app.game;

import app.graphics.Color;
import ads.core.Colors;
import ads.core.Platform;
import java.util.ArrayList;

public class ColorSettings extends BaseSetting
{
	private ArrayList entries = new ArrayList();

	private class ColorEntry
	{
		ColorValue value;
		LabelSource label;

		public ColorEntry(ColorValue value, LabelSource label)
		{
			super();
			this.value = value;
			this.label = label;
		}
	}

	public static ColorSettings createColorSettings()
	{
		ColorSettings rv = new ColorSettings();
		rv.addColor("White", Colors.white);
		rv.addColor("Light Blue", Platform.instance.createColor(255, 230, 230, 255));
		rv.addColor("Light Green", Platform.instance.createColor(255, 170, 255, 170));
		rv.addColor("Green", Colors.green); 
		rv.addColor("Yellow", Colors.yellow);
		rv.addColor("Grey", Colors.gray);
		rv.addColor("Light Grey ", Colors.lightGray);
		rv.addColor("Light Red", Colors.lightRed);
		return rv;
	}
	
	public Color getColorByKey(String key)
	{
		String colorName = PreferencesManager.getInstance().getPreferences().getString(key,  null);

		// With nothing stored this falls back to white, but a stored name that matches no entry
		// returns null instead.
		if (colorName == null)
			return Colors.white;
		
		// find the color in entries
		for (int i = 0; i < entries.size(); i++)
		{
			if (((ColorEntry)entries.get(i)).label.getText().equals(colorName))
				return ((ColorEntry)entries.get(i)).value.getColor();			
		}
		
		return null;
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
		String colorName = PreferencesManager.getInstance().getPreferences().getString(key,  null);

		if (colorName == null)
			return -1;
		
		// find the color in entries
		for (int i = 0; i < entries.size(); i++)
		{
			if (((ColorEntry)entries.get(i)).label.getText().equals(colorName))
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
		// index must lie within 0..getCount()-1, or the list throws.
		PreferencesManager.getInstance().getPreferences().putString(key, ((ColorEntry)entries.get(index)).label.getText());		
	}
	
	public void addColor(String key, Color color)
	{
		ColorEntry entry = new ColorEntry(new ColorValue(color), new StringKey(key));
		entries.add(entry);
	}

	public Color getColorAt(int index)
	{
		return  ((ColorEntry)entries.get(index)).value.getColor();
	}
}
