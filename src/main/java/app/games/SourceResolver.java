package app.games;

/**
 * Where a quiz pack's part in one language takes its words from: the dictionary the selected
 * game uses for that language in the current region (see Config.getDictionary).
 */
public abstract class SourceResolver {

	/** The dictionary name for a language code, e.g. "en_US" for English in the US region. */
	public static String resolve(String languageCode) {
		if (languageCode == null) {
			return null;
		}
		Settings game = GameCatalog.getSelectedGame();
		// With no selected game, id 0 is used, so English still picks its dictionary by region.
		return Config.getDictionary(game != null ? game.id : 0, languageCode, GameCatalog.versionCode);
	}
}
