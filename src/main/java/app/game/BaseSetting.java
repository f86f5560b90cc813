/*
 * Abstract base for a setting that offers an indexed list of choices stored under preference keys.
 * Subclasses supply the lookup, count, labels and writing through the abstract methods. This class
 * holds the layout numbers (rows, columns, factor, scale), the enabled and required flags, and a
 * change listener. getSettingsWrapper returns whatever setListener last stored, or null before any
 * call.
 */
package app.game;

import app.graphics.Image;

public abstract class BaseSetting implements SettingsOwner
{	
	private boolean enabled, required;
	private ChangeListener listener, secondaryListener;
	protected int rows = 1, columns = 1;
	protected double factor = 1; 
	protected double scale = 1;
	
	/**
	 * Returns null here, meaning no image; MultiSelectSettings overrides it to load one.
	 */
	public Image createBitmap(int index, int width, int height) 
	{
		return null;
	}

	@Override
	public ChangeListener getSettingsWrapper()
	{
		return listener;
	}
	
	public abstract int indexOfKey(String key);
	public abstract int getCount();
	public abstract String getLabel(int index);
	public abstract void setValue(String key, int index);
	public abstract String getDisplayText(String key);
	
	public double getScale() 
	{
		return this.scale;
	}
	
	public int getRows()
	{
		return rows;
	}
	
	public int getColumns()
	{
		return columns;
	}

	public ChangeListener getSecondaryListener() 
	{
		return this.secondaryListener;
	}

	public String getStoredValue(String key) 
	{
		// A missing key reads as null and becomes an empty string, so this version never returns
		// null; MultiSelectSettings overrides it to return null.
		String storedValue = PreferencesManager.getInstance().getPreferences().getString(key, null);
		return storedValue == null ? "" : storedValue;
	}

	public double getFactor() 
	{
		return this.factor;
	}

	public boolean hasPreview() 
	{		
		return false;
	}
	
	public boolean isRequired()
	{
		return this.required;
	}

	public boolean isEnabled() 
	{
		return this.enabled;
	}
	
	public void setScale(double scale)
	{
		this.scale = scale;
	}
	
	public void setRequired(boolean required)
	{
		this.required = required;
	}
	
	public void setRows(int rows)
	{
		this.rows = rows;
	}
	
	public void setColumns(int columns)
	{
		this.columns = columns;
	}
	
	public void setFactor(double factor)
	{
		this.factor = factor;
	}
	
	public void setListener(ChangeListener listener)
	{
		this.listener = listener;
	}

	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}	
}
