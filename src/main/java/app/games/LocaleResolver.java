package app.games;

/**
 * The language and country whose packs a shop lists.
 */
public abstract class LocaleResolver {

	/**
	 * The code in lower case; with languageOnly, cut before a region part, so "en_GB" and "en-gb"
	 * give "en". Null stays null.
	 */
	public static String normalizeCode(String code, boolean languageOnly) {
		if (code == null) {
			return null;
		}
		// toLowerCase follows the default locale, so under Turkish "ID" does not become "id".
		String result = code.toLowerCase();
		if (languageOnly) {
			int cut = result.indexOf('_');
			if (cut == -1) {
				cut = result.indexOf('-');
			}
			// A code that starts with a separator stays whole, so "_gb" stays "_gb".
			if (cut > 0) {
				result = result.substring(0, cut);
			}
		}
		return result;
	}

	/**
	 * The country of the game's packs for a language: the given country when the country table
	 * knows it, else the country of the language's flag. Every game resolves alike.
	 */
	public static String resolveLocale(int gameId, String language, String country) {
		return CountryTable.resolveCode(language, country);
	}
}
