/*
 * Builds one shared setting at class load by adding two titled entries to a SettingsAdapter,
 * passing the values "1" and "2".
 */
package app.game;

import ads.core.LanguageIds;

public abstract class DefaultOptions
{
	public static final BaseSetting defaults = createDefaults();

	public static BaseSetting createDefaults()
	{
		SettingsAdapter t = new SettingsAdapter();
		t.addTitled(LanguageIds.OPTION_PRIMARY, "1");
		t.addTitled(LanguageIds.OPTION_SECONDARY, "2");
		return t;	
	}
}
