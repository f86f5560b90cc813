/*
 * Multi-choice setting in which each entry has a resource label, a numeric value kept as a string
 * and an optional image name. The selection is stored under one key as the selected values, joined
 * by commas in entry order. loadSelection parses this string once into per-entry flags and a
 * count. setValue toggles one entry and rewrites the whole string. setValue relies on
 * loadSelection having run first; otherwise the flags and the count start empty.
 */
package app.game;

import app.graphics.Image;
import ads.core.LanguageIds;
import ads.core.Platform;
import java.util.ArrayList;
import java.util.HashMap;

public class MultiSelectSettings extends BaseSetting
{
	private ArrayList entries = new ArrayList();
	/**
	 * Maps each value string to its entry so that loadSelection can resolve tokens; a duplicate
	 * value replaces the earlier mapping.
	 */
	private HashMap entriesByKey = new HashMap();
	/**
	 * Number of entries whose selected flag is set; loadSelection and setValue keep it in step.
	 */
	private int selectedCount = 0;
	private int minSelectedCount = 1;
	
	private class SelectionEntry
	{
		int resId;
		String value;
		String bitmapName;
		String label;
		Image bitmap;
		boolean selected;
		
		public SelectionEntry(int resId, String value, String bitmapName)
		{
			super();
			this.resId = resId;
			this.value = value;
			this.bitmapName = bitmapName;
		}
	}

	public MultiSelectSettings()
	{
	}
	
	@Override
	public Image createBitmap(int index, int desiredWidth, int desiredHeight)
	{
		SelectionEntry entry = (SelectionEntry)entries.get(index);	
		// The image is cached per entry and reloaded only when the requested width differs; a
		// change in height alone keeps the old image.
		if ((entry.bitmap == null) || // not created
			(entry.bitmap.getWidth() != desiredWidth)) // or not the desired width
		{
			String bitmapName = entry.bitmapName;
			entry.bitmap = Platform.instance.loadImage(bitmapName, desiredWidth, desiredHeight);
		}
		return entry.bitmap;
	}
	
	@Override
	public String getLabel(int index)
	{
		if (((SelectionEntry)entries.get(index)).label != null)
		{
			return ((SelectionEntry)entries.get(index)).label;			
		}
		
		return Platform.instance.getString(((SelectionEntry)entries.get(index)).resId);
	}

	@Override
	public String getDisplayText(String key)
	{		
		loadSelection(key);
		
		// more than 3 selections are shown as a summary text
		if (selectedCount > 3)
		{
			return Platform.instance.getString(LanguageIds.MULTIPLE_SELECTED);
		}
		
		StringBuffer result = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < entries.size(); i++)
		{
			if (((SelectionEntry)entries.get(i)).selected)
			{
				if (!first)
				{					
					result.append(",");
				}				
				first = false;

				if (((SelectionEntry)entries.get(i)).label != null)
				{
					result.append(((SelectionEntry)entries.get(i)).label);			
				}
				else
				{
					result.append(Platform.instance.getString(((SelectionEntry)entries.get(i)).resId));
				}
			}
		}
		
		return result.toString();
	}

	@Override
	public int indexOfKey(String key)
	{
		return 0;
	}

	@Override
	public int getCount()
	{		
		return entries.size();
	}

	@Override
	public String getStoredValue(String key)
	{
		return null;
	}
	
	@Override
	public boolean hasPreview()
	{
		// Only the first entry's image name decides whether previews are offered.
		return entries.size() > 0 && ((SelectionEntry)entries.get(0)).bitmapName != null;
	}

	@Override
	public void setValue(String key, int index)
	{
		SelectionEntry entry = (SelectionEntry)entries.get(index);
		boolean selected = entry.selected;
		
		// keep at least the minimum number of selections
		if (selected && (selectedCount <= minSelectedCount))
			return;
		
		// toggle
		selected = !selected;
		((SelectionEntry)entries.get(index)).selected = selected;		
		selectedCount += (selected ? 1 : -1);
		
		// Rebuilds the stored string from every entry; for example, selected values 2 and 5 give
		// "2,5".
		StringBuffer result = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < entries.size(); i++)
		{
			if (((SelectionEntry)entries.get(i)).selected)
			{
				if (!first)
				{					
					result.append(",");
				}				
				first = false;

				result.append(((SelectionEntry)entries.get(i)).value);
			}
		}
		
		String serialized = result.toString();
		PreferencesManager.getInstance().getPreferences().putString(key, serialized);		
	}
	
	public void addEntry(int resId, int value, String bitmapName)
	{
		String valueName = Integer.toString(value);
		SelectionEntry entry = new SelectionEntry(resId, valueName, bitmapName);
		entries.add(entry);
		entriesByKey.put(valueName, entry);
	}

	public boolean isSelected(int index)
	{
		return  ((SelectionEntry)entries.get(index)).selected;
	}

	private boolean loaded;

	public void loadSelection(String key)
	{
		// After one successful parse, later calls return at once, even when given a different key.
		if (loaded)
		{
			return;
		}
		
		String serialized = PreferencesManager.getInstance().getPreferences().getString(key, null);
		// With nothing stored, no entry is selected and loaded stays false, so a later call reads
		// the preference again.
		if (serialized == null)
		{
			return;
		}
		
		String[] tokens = serialized.split(",");
		SelectionEntry entry;
		
		for (int i = 0; i < tokens.length; i++)
		{
			entry = (SelectionEntry)entriesByKey.get(tokens[i]);
			// Unknown and repeated tokens are skipped; for example, "3,3,9" with no entry for 9
			// selects one entry and adds one to the count.
			if (entry != null && !entry.selected)
			{
				entry.selected = true;
				selectedCount++;
			}
		}
		loaded = true;
	}	
}
