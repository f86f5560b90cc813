/*
 * Keeps one lazily created manager that owns a LanguageRegistry and the currently selected
 * Language. Construction builds the registry and then runs Language.initialize. Until setLangCode
 * runs, getSpec returns null, so getCurrentLangCode would throw NullPointerException. Both
 * setLangCode and getSpec throw when GameCatalog.enabled is true.
 */
package app.lang;

import app.games.GameCatalog;

public class LanguageManager 
{
	protected static LanguageManager instance = null;
	
	protected Language spec;
	protected LanguageRegistry registry;
	
	protected LanguageManager()
	{
		registry = new LanguageRegistry();
		Language.initialize();
	}
	
	public static LanguageManager getInstance()
	{
		if (instance == null)
		{
			instance = new LanguageManager();
		}
		
		return instance;
	}
	
	public static String getCurrentLangCode()
	{
		return getInstance().getSpec().getLanguageCode();
	}
	
	/**
	 * For a supported input, returns the code of the Language the registry finds. For example, if
	 * looking up "xx" yields a Language whose code is "yy", the result is "yy". Unsupported input
	 * gives "en".
	 */
	public String getLangCode(String langCode)
	{
		if (isSupported(langCode))
		{
			if (!getSpecFor(langCode).getLanguageCode().equals(langCode))
				return getSpecFor(langCode).getLanguageCode();
			else
				return langCode;
		}
		else 
			return "en";
	}
	
	public Language getSpecFor(String langCode)
	{
		return registry.getLanguage(langCode);
	}
	
	public boolean isSupported(String lang)
	{
		return registry.getLanguage(lang) != null;
	}
	
	public void setLangCode(String langCode)
	{
		if (GameCatalog.enabled)
		{
			System.out.println("App Server cannot call setLangCode");
			throw new RuntimeException();
		}
		// An unknown code falls back to the registry's "en" entry instead of failing.
		Language lang = registry.getLanguage(langCode);
		if (lang == null)
		{
			System.out.println("setLangCode: Lang Code " + langCode + " is not supported, so setting to en");
			lang = registry.getLanguage("en");
		}
		spec = lang;
	}
	
	public Language getSpec()
	{
		if (GameCatalog.enabled)
		{
			System.out.println("App Server cannot call spec");
			throw new RuntimeException();
		}
		return spec;
	}
	
	
	
	
}
