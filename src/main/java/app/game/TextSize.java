/*
 * Three text sizes, plus a shared setting built once at class load that adds titled entries for
 * small, medium and large with the values "1", "2" and "3".
 */
package app.game;

import ads.core.LanguageIds;

public enum TextSize
{
	Small,
	Medium,
	Large;
	
	public static final BaseSetting sizeOptions = createSizeOptions();

	public static BaseSetting createSizeOptions()
	{
		SettingsAdapter t = new SettingsAdapter();
		t.addTitled(LanguageIds.TEXT_SIZE_SMALL, "1");
		t.addTitled(LanguageIds.TEXT_SIZE_MEDIUM, "2");
		t.addTitled(LanguageIds.TEXT_SIZE_LARGE, "3");
		return t;		
	}
}
