/*
 * Font choice that lists a default entry followed by the platform's available fonts. The
 * preference stores the font name, and an empty string means the default entry at index 0. Each
 * label shows a fixed sample line with the name in parentheses.
 */
package app.game;

import ads.core.LanguageIds;
import ads.core.Platform;
import java.util.ArrayList;

public class SampleTextSettings extends BaseSetting
{
	private ArrayList values = new ArrayList();
		
	public SampleTextSettings()
	{			
		ArrayList samples = Platform.instance.getAvailableFonts();
		this.values.add(Platform.instance.getString(LanguageIds.DEFAULT_FONT)); // the first one is none / default
		this.values.addAll(samples);
	}
	
	@Override
	public String getLabel(int index)
	{
		return "ABCDE abcde 012345 (" + (String)values.get(index) + ")";
	}

	@Override
	public String getDisplayText(String key)
	{
		String rv = PreferencesManager.getInstance().getPreferences().getString(key, null);

		// A null or empty stored value displays as the localized default-font text.
		if ((rv == null) || (rv.length() == 0))
		{
			return Platform.instance.getString(LanguageIds.DEFAULT_FONT);					
		}
		else
		{
			return rv;
		}
	}

	@Override
	public int indexOfKey(String key)
	{
		String storedValue = PreferencesManager.getInstance().getPreferences().getString(key,  null);

		if ((storedValue == null) || (storedValue.length() == 0))
		{
			return 0;					
		}
		else
		{
			for (int i = 0; i < values.size(); i++)
			{
				if (((String)values.get(i)).equals(storedValue))
				{
					return i;
				}
			}
		}
		
		// A stored name that is no longer in the list gives -1.
		return -1;
	}

	@Override
	public int getCount()
	{		
		return values.size();
	}

	@Override
	public String getStoredValue(String key)
	{
		return PreferencesManager.getInstance().getPreferences().getString(key, null);
	}

	@Override
	public void setValue(String key, int index)
	{
		// Index 0 stores an empty string rather than the default text, which matches indexOfKey
		// reading an empty value as 0.
		PreferencesManager.getInstance().getPreferences().putString(key, index == 0 ? "" : (String)values.get(index));
	}	
	
	public String getItemAt(int index)
	{
		// Index 0 maps to null, so callers see that no font was chosen.
		return index == 0 ? null : (String)values.get(index);
	}
}
