package app.games;

/**
 * Rules of play that depend on the game, looked up by catalog id (see GameCatalog.initGames):
 * whether a game runs against the clock, whether it has single games that end, and which level
 * page its coin play uses.
 */
public abstract class GameRules {

    /** Games played against the clock; their solve time counts for the high scores. */
    public static boolean isTimedGame(int gameId) {
        // An id unknown to the catalog gives no settings, and it counts as untimed.
        Settings settings = GameCatalog.findGameById(gameId);
        return settings != null && settings.timed;
    }

    /**
     * Games played on and on without single games to finish: they keep no list of puzzles, so
     * there is no game over and no new game.
     */
    public static boolean isEndless(int gameId) {
        // An unknown id is not endless: every check in this class is false when findGameById
        // returns null.
        Settings settings = GameCatalog.findGameById(gameId);
        return settings != null && !settings.puzzleListEnabled;
    }

    /** Level-based games without a puzzle list show their levels as a map. */
    public static boolean hasLevelMap(int gameId) {
        Settings settings = GameCatalog.findGameById(gameId);
        // Quiz games are left out even when they are level-based without a list, because they take
        // the category list instead.
        return settings != null && settings.levelBased && !settings.puzzleListEnabled
                && !CharClassifier.isQuizGame(gameId);
    }

    /** The quiz games list their packs by category. */
    public static boolean hasCategoryList(int gameId) {
        return CharClassifier.isQuizGame(gameId);
    }
}
