package app.games;

/**
 * The label of a level as the game lists show it: the level number, followed by the stage when
 * the game has stages ("12" or "12.3").
 */
public abstract class LevelLabels {

	public static String format(int gameId, int level, int stage) {
		Settings game = GameCatalog.findGameById(gameId);
		// Unknown ids still show the stage. A stage of 0 or below shows the level alone, so (12,
		// 0) gives "12".
		if (stage > 0 && (game == null || game.levelBased)) {
			return level + "." + stage;
		}
		return Integer.toString(level);
	}
}
