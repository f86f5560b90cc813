package app.games;

/**
 * Debug and game switches, and the choice of content language and dictionary for the packs.
 * Not the screen metrics, which are ads.core.Config.
 */
public abstract class Config {
	/** Test build: extra checks and logging in the game view. */
	public static boolean testing;
	/** Use the tablet layout on every device. */
	public static boolean tabletLayout;
	/** With allEasy, the generator starts every grid with the word forcedWordId. */
	public static boolean cheat;
	public static boolean allEasy;
	public static int forcedWordId;
	/** No tutorial or rating prompts. */
	public static boolean promptsDisabled;
	/** Codeword grids order their words by end column first. */
	public static boolean sortByColumnFirst;
	/** Action buttons always use the landscape image variant. */
	public static boolean useDefaultImage;
	/** Compact layouts: codeword grids start at depth 4 in every language. */
	public static boolean compactLayout;
	/** Log detail of the generator tasks; above 3 each grid run is logged. */
	public static int loggingTask;

	/**
	 * The language packs are chosen in: the interface language when the last game offers content
	 * in it (or offers no choice of content language), else the game's first content language.
	 * With contentOnly false, any interface language is accepted. Null when there is none.
	 */
	public static String getLanguage(String language, boolean contentOnly) {
		// The last game played decides the content languages, not the selected one.
		Settings game = GameCatalog.getLastGame();
		// Here the interface language passes unchanged, even when it is null.
		if (!contentOnly || game == null || game.contentLanguages == null || game.contentLanguages.length() == 0) {
			return language;
		}
		String[] codes = game.contentLanguages.split(",");
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(language)) {
				return language;
			}
		}
		// A list that starts with a comma, such as ",de", has an empty first code, which gives
		// null.
		return codes[0].length() > 0 ? codes[0] : null;
	}

	/**
	 * The dictionary a game's packs use for a language: English packs follow the US or British
	 * spelling of the region; other languages have one dictionary.
	 */
	public static String getDictionary(int gameId, String language, int region) {
		// Ids 31 and 39 keep the plain "en" dictionary in every region. Other English games pick
		// by region, and REGION_OTHER gets en_GB.
		if (language.equals("en") && gameId != 31 && gameId != 39) {
			return region == CountryTable.REGION_US ? "en_US" : "en_GB";
		}
		return language;
	}
}
