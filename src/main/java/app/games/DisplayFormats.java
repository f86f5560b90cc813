/*
 * Holds one shared locale and a medium date format built lazily for it; setLocale drops the cached
 * format so getDateFormat rebuilds it.
 */
package app.games;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Date format of the interface language and country, set by GameListener.
 */
public class DisplayFormats {
	private static DisplayFormats instance;

	private Locale locale = Locale.ENGLISH;
	private DateFormat dateFormat;

	public static DisplayFormats getInstance() {
		if (instance == null) {
			instance = new DisplayFormats();
		}
		return instance;
	}

	public void setLocale(String language, String country) {
		// A null language means English; a null country, or one starting with '#' such as "#EU",
		// leaves the locale without a country.
		locale = new Locale(language != null ? language : "en", country != null && !country.startsWith("#") ? country : "");
		dateFormat = null;
	}

	public boolean hasCountry(String country) {
		return locale.getCountry().equals(country != null ? country : "");
	}

	public DateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		}
		return dateFormat;
	}
}
