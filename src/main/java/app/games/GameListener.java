package app.games;

/**
 * Keeps the display formats in step with the interface language and the country's region.
 * LocaleLoader configures it at start; LanguageManager reports later changes.
 */
public class GameListener {
	private String language;
	private int region;

	public void configure(String language, int region) {
		this.language = language;
		this.region = region;
		// The country is read from GameCatalog.packageName at this moment, so a later country
		// change needs another call.
		DisplayFormats.getInstance().setLocale(language, GameCatalog.packageName);
	}

	/**
	 * Applies a changed language or region; an unchanged pair with an unchanged country keeps
	 * the current formats.
	 */
	public void notifyChanged(String language, int region) {
		// A null language always reconfigures. hasCountry catches a country change that leaves the
		// language and region alone.
		if (language != null && language.equals(this.language) && region == this.region
				&& DisplayFormats.getInstance().hasCountry(GameCatalog.packageName)) {
			return;
		}
		configure(language, region);
	}
}
