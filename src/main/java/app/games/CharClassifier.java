package app.games;

/**
 * Predicates over the catalog's game ids (see GameCatalog.initGames): which games share a
 * language's word flags, which are quiz or puzzle games, and which show English variants.
 * Despite the name, the "code" predicates take game ids too: 1 is crossword help and 33 the
 * all-apps game.
 */
public abstract class CharClassifier {

    /** The crossword family: crossword, compact, arrow and US crossword. */
    public static boolean isBaseCode(int gameId) {
        // The four crossword-family game ids.
        return gameId == 7 || gameId == 25 || gameId == 27 || gameId == 29;
    }

    /** Games beyond the crossword family that languages with full word lists serve. */
    public static boolean isStandardCode(int gameId) {
        // Extended games (1, 33, 3) plus 9 and 15.
        return isExtendedCode(gameId) || gameId == 9 || gameId == 15;
    }

    /** Crossword help, all apps and codeword. */
    public static boolean isExtendedCode(int gameId) {
        return gameId == 1 || gameId == 33 || gameId == 3;
    }

    public static boolean isQuizGame(int gameId) {
        return gameId == 31 || gameId == 39;
    }

    /** The knowledge quiz, whose questions are text only. */
    public static boolean isTextGame(int gameId) {
        return gameId == 39;
    }

    /** Games played on a grid of their own, codeword excepted. */
    public static boolean isPuzzleGame(int gameId) {
        // Crossword family plus 9, 15, 19 and 21; codeword (3) is not included.
        return isBaseCode(gameId) || gameId == 9 || gameId == 15 || gameId == 19 || gameId == 21;
    }

    public static boolean usesPacks(int gameId) {
        // Codeword (3) uses packs although it is not a puzzle game here.
        return isQuizGame(gameId) || isPuzzleGame(gameId) || gameId == 3;
    }

    /** Games whose saved results carry skipped, filled and accuracy counts. */
    public static boolean isScored(int gameId) {
        // Same set as isQuizGame: 31 and 39.
        return isQuizGame(gameId);
    }

    /** The quiz, which has a normal and an alternate mode. */
    public static boolean hasModes(int gameId) {
        return gameId == 31;
    }

    public static boolean usesPronunciation(int gameId) {
        return gameId == 31;
    }

    /** Quiz games count the question in progress, so progress shows one more than answered. */
    public static boolean isOneBased(int gameId) {
        // With 4 questions answered, progress shows 5.
        return isQuizGame(gameId);
    }

    /** Games without a grid, which keep a plain black background. */
    public static boolean isExcluded(int gameId) {
        return gameId == 35 || gameId == 37;
    }

    /** Games whose start screen is the navigation's root page. */
    public static boolean usesRootScreen(int gameId) {
        return gameId == 33 || isQuizGame(gameId);
    }

    /** Games sold without a free version. */
    public static boolean isPremiumGame(int gameId) {
        // Before GameCatalog.gamesById is filled, and for unknown ids, the answer is false.
        Settings settings = GameCatalog.gamesById == null ? null : (Settings) GameCatalog.gamesById.get(gameId);
        return settings != null && !settings.hasFreeVersion;
    }

    /** Games whose settings offer a choice of screen layout for the grid and keyboard. */
    public static boolean hasScreenLayout(int gameId) {
        // Puzzle games plus crossword help (1) and codeword (3).
        return isPuzzleGame(gameId) || gameId == 1 || gameId == 3;
    }

    /** Games offered in British and US English, each with its own locale. */
    public static boolean hasEnglishVariants(int gameId) {
        return isBaseCode(gameId) || gameId == 1 || gameId == 33;
    }

    /** Games whose language is Chinese, Japanese or Korean. */
    public static boolean isCjkGame(int gameId) {
        // Same as isPremiumGame: no catalog or an unknown id gives false.
        Settings settings = GameCatalog.gamesById == null ? null : (Settings) GameCatalog.gamesById.get(gameId);
        return settings != null && isCjkLanguage(settings.language);
    }

    public static boolean isCjkLanguage(String language) {
        // Exact lowercase codes only, so "ZH" or "zh-TW" give false.
        return "ja".equals(language) || "ko".equals(language) || "zh".equals(language);
    }
}
