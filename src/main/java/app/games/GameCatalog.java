/*
 * Keeps the app's game catalog as static state shared by all callers. initGames fills gamesById
 * with one Settings per game id, each built by its own factory method, and lookups find a game by
 * numeric id or by its two-letter code. gameIds fixes a display order that indexOfGameId and
 * positionOfGameId search, and it holds fifteen of the sixteen ids that initGames registers.
 * selectGame and setLastGame record the current and previous game, and applyColorScheme rebuilds
 * the shared theme Palette from colorScheme. initGames must run before selectGame or
 * findGameByCode, because both read gamesById without a null check.
 */
package app.games;

import app.board.BoardStyle;
import app.graphics.FontStyle;
import ads.core.Colors;
import ads.core.ColorScheme;

import java.util.HashMap;
import java.util.Iterator;

import app.lang.Language;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly. Every field
 * is class-wide state that all callers see and change together.
 */
public abstract class GameCatalog {
	/**
	 * Display order of game ids, searched from the front by indexOfGameId and positionOfGameId.
	 * For example, 33 is at index 0, 7 at index 3 and 9 at index 8. Id 13, which initGames does
	 * register, is not in this array, so both searches miss it. The array is public and mutable,
	 * so reordering or replacing it changes every index those methods return.
	 */
	public static int[] gameIds = {33, 31, 29, 7, 27, 25, 15, 3, 9, 21, 19, 1, 35, 37, 39};
	public static boolean initialized;
	/**
	 * Raw map from boxed Integer game id to Settings. It is null until initGames runs, and each
	 * later call replaces it with a new map. Because the keys are boxed ints, get(int) and
	 * get(Integer.valueOf(int)) reach the same entry.
	 */
	public static HashMap gamesById;
	/**
	 * Created when the class loads, so unlike gamesById it starts out non-null.
	 */
	public static HashMap cache = new HashMap<>();
	public static boolean loaded = false;
	public static int activeCount;
	public static String title;
	public static String subtitle;
	public static Language provider;
	public static String packageName;
	public static int versionCode;
	public static GameListener listener;

	public static boolean debug = false;
	public static boolean offlineMode;
	public static GameHandler handler;
	/**
	 * The game chosen by the most recent selectGame call, or null when that id had no entry. It is
	 * private and read through getSelectedGame.
	 */
	private static Settings selectedGame;
	/**
	 * selectGame sets this together with selectedGame, but setLastGame can change it alone, so the
	 * two references may point at different games.
	 */
	private static Settings lastGame;

	public static boolean premium;
	public static boolean enabled;
	public static boolean rated;
	/**
	 * Set once the game catalog cache is ready. Until then Config reserves no dialog offset and
	 * BaseScreen2 attaches no promo banner.
	 */
	public static boolean cacheReady;

	/** Saved games are offered only while a game is loaded in the game view. */
	public static boolean requireCurrentGame;
	/** Level, mode and stage a new game starts with when its saved data has none. */
	public static int selectedLevel;
	public static int selectedMode;
	public static int selectedStage;
	/** Flag images by country code, kept once loaded. */
	public static HashMap flagImages = new HashMap();

	/**
	 * Starts as the solid-background scheme. applyColorScheme is the only code here that reads it,
	 * so a new value changes theme only after that method runs again.
	 */
	public static ColorScheme colorScheme = ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND;
	/**
	 * Starts as a plain new Palette. applyColorScheme replaces the object instead of editing it,
	 * so code that kept the earlier reference still sees the earlier colors and font style.
	 */
	public static Palette theme = new Palette();
	/** How game backgrounds are chosen; the grid games keep theirs fixed. */
	public static BackgroundMode backgroundMode = BackgroundMode.FIXED;
	/** The game bar's items are drawn with the theme's gradient rather than a flat tint. */
	public static boolean gradient;
	/** Game views refresh their game when images they wait for finish loading. */
	public static boolean trackCompletion;
	/** Id of the platform build the app runs as; game views leave completion tracking off on 11. */
	public static int platformId;

	/**
	 * Looks up gameId and stores the result as both the selected and the last game, even when the
	 * lookup gives null. A found game gets activated set to true. gamesById must already be
	 * filled, or get throws NullPointerException. Example: after initGames, selectGame(7) makes
	 * the Settings from createCrosswordGame both selected and last.
	 */
	public static void selectGame(int gameId) {
		Settings settings = (Settings)gamesById.get(gameId);
		lastGame = settings;
		selectedGame = settings;
		// An unknown id leaves both references null, so the activated write is skipped instead of
		// failing.
		if (selectedGame != null) {
			// Nothing in this class clears activated, so it stays true after another game is
			// selected.
			selectedGame.activated = true;
		}
	}

	/**
	 * Builds a fresh Palette for the current colorScheme. The three bitmap schemes get PRIMARY
	 * text, a SECONDARY accent and bold type. Solid background gets SECONDARY text, no accent and
	 * normal type. Bitmap light matches solid background except that it uses bold type. Any other
	 * scheme matches no branch and leaves the existing theme as it was.
	 */
	public static void applyColorScheme() {
		if(colorScheme == ColorScheme.COLOR_SCHEME_BITMAP || colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_DARK || colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_FULL) {
			theme = new Palette();
			theme.textColor = Colors.PRIMARY;
			theme.accentColor = Colors.SECONDARY;
			theme.fontStyle = FontStyle.BOLD;
		}
		else if(colorScheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND) {
			theme = new Palette();
			theme.textColor = Colors.SECONDARY;
			// The accent is null here and in the bitmap-light branch, so code that reads
			// accentColor must allow for null under those two schemes.
			theme.accentColor = null;
			theme.fontStyle = FontStyle.NORMAL;
		}
		else if(colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_LIGHT) {
			theme = new Palette();
			theme.textColor = Colors.SECONDARY;
			theme.accentColor = null;
			theme.fontStyle = FontStyle.BOLD;
		}
	}

	/**
	 * Replaces gamesById with a new map of sixteen entries, each keyed by the same id its factory
	 * writes into settings.id, for example 3 for createCodewordGame. A second call drops the
	 * earlier Settings objects and any activated flag set on them. selectedGame and lastGame still
	 * point at those old objects until a game is selected again.
	 */
	public static void initGames() {
		GameCatalog.gamesById = new HashMap();
		GameCatalog.gamesById.put(3, GameCatalog.createCodewordGame());
		GameCatalog.gamesById.put(7, GameCatalog.createCrosswordGame());
		GameCatalog.gamesById.put(1, GameCatalog.createCrosswordHelpGame());
		GameCatalog.gamesById.put(21, GameCatalog.createJigsawGame());
		GameCatalog.gamesById.put(15, GameCatalog.createWordPuzzleGame());
		GameCatalog.gamesById.put(9, GameCatalog.createWordSearchGame());
		GameCatalog.gamesById.put(19, GameCatalog.createNumberPuzzleGame());
		GameCatalog.gamesById.put(25, GameCatalog.createCompactCrosswordGame());
		GameCatalog.gamesById.put(27, GameCatalog.createArrowCrosswordGame());
		GameCatalog.gamesById.put(29, GameCatalog.createUsCrosswordGame());
		GameCatalog.gamesById.put(31, GameCatalog.createQuizGame());
		GameCatalog.gamesById.put(33, GameCatalog.createAllAppsGame());
		GameCatalog.gamesById.put(35, GameCatalog.createWordConnectGame());
		GameCatalog.gamesById.put(37, GameCatalog.createHangmanGame());
		GameCatalog.gamesById.put(39, GameCatalog.createKnowledgeQuizGame());
		// Id 13 is registered here but is not in gameIds. It can be found by id or by code, but it
		// has no index in the display order.
		GameCatalog.gamesById.put(13, GameCatalog.createTestAppGame());
	}

	/**
	 * Each factory builds a new Settings on every call, so changing the returned object does not
	 * touch the one stored in gamesById. Any field a factory does not set keeps whatever default
	 * Settings gives it.
	 */
	public static Settings createAllAppsGame() {
		Settings settings = new Settings();
		settings.id = 33;
		settings.name = "allapps";
		settings.familyCode = "AA";
		settings.code = "AA";
		settings.versionName = "4.2.1";
		settings.versionCode = 28;
		settings.paidShortLink = "";
		settings.freeShortLink = "2lPIe7m";
		settings.paidShortLinkAlternate = "TBD";
		settings.freeShortLinkAlternate = "2OuTaTJ";
		settings.freeProductKey = "WELTEVIA_WORD_GAMES";
		settings.paidProductKey = "TBD";
		settings.freePackageName = "com.example.wordgames";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "TBS";
		settings.hintsEnabled = false;
		settings.modernUi = true;
		settings.configVersion = 2;
		settings.legacyMode = false;
		settings.onlineEnabled = true;
		settings.rankingEnabled = true;
		settings.dailyRewards = true;
		settings.rewardCoins = 20;
		settings.bonusCoins = 25;
		settings.levelBased = true;
		// 500 is not a multiple of levelsPerPack 40: twelve groups of 40 cover 480, which leaves
		// 20.
		settings.maxLevel = 500;
		settings.levelsPerPack = 40;
		settings.baseTextSize = 16;
		// Supported and featured languages are comma-separated strings, whereas excludedLanguages
		// is a String array, so the two kinds of list need different handling. In this game no
		// excluded code appears in either string.
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en,es,fr,pt";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		settings.contentLanguages = "";
		return settings;
	}

	/**
	 * Shares familyCode CB with the compact, standard and US crossword games, but its code is
	 * unique. findGameByCode compares only code, so passing a family code such as CB finds
	 * nothing.
	 */
	public static Settings createArrowCrosswordGame() {
		Settings settings = new Settings();
		settings.id = 27;
		settings.name = "arrowcrossword";
		settings.familyCode = "CB";
		settings.code = "AC";
		settings.versionName = "4.2.2";
		settings.versionCode = 30;
		settings.paidShortLink = "1HMuBKb";
		settings.freeShortLink = "1HMth9W";
		settings.paidShortLinkAlternate = "1HauTow";
		settings.freeShortLinkAlternate = "1Memwvv";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;
		settings.legacyMode = false;
		settings.freePackageName = "com.example.arrowcrosswordfree";
		settings.freeProductKey = "WELTEVIA_ARROW_CROSSWORD_FREE";
		settings.paidProductKey = "WELTEVIA_ARROW_CROSSWORD";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 13;
		settings.startingCoins = 0;
		settings.baseTextSize = 16;
		// The supported, content and excluded language settings here are the same as in
		// createCompactCrosswordGame and createCrosswordGame. The featured list matches the
		// compact game's.
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,cs,da,fi,hu,no,pl,ru,sv";
		settings.featuredLanguages = "en,fr,nl,es,pt";
		settings.contentLanguages = "en";
		settings.excludedLanguages = new String[] {"ar","bg","bs","el","fa","hi","hr","id","ro","sh","sk","sl","sr","th","tl","tr","uk","vi","af","az","be","ca","et","gl","he","hy","ka","lt","lv","ms","sq","ur"};
		return settings;
	}

	/**
	 * This is the only factory here that sets the dictionary fields and timed. It is one of six
	 * that set a full and a plus package name besides the free one. contentLanguages lists nine
	 * codes, the most of any game.
	 */
	public static Settings createCodewordGame() {
		Settings settings = new Settings();
		settings.id = 3;
		settings.name = "codeword";
		settings.familyCode = "CU";
		settings.code = "CU";
		settings.versionName = "6.2.4";
		settings.versionCode = 59;
		settings.paidShortLink = "1khToJJ";
		settings.freeShortLink = "1kp6aVy";
		settings.paidShortLinkAlternate = "1wSY2Sl";
		settings.freeShortLinkAlternate = "1hQfrBz";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;

		settings.freeProductKey = "WELTEVIA_CODEWORD_FREE";

		settings.paidProductKey = "WELTEVIA_CODEWORD";
		settings.fullPackageName = "com.example.codewordunlimited";
		settings.plusPackageName = "com.example.codewordunlimitedplus";
		settings.freePackageName = "com.example.codewordfree";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 12;
		settings.startingCoins = 0;
		settings.baseTextSize = 15;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en,fr";
		settings.contentLanguages = "en,de,es,fr,it,nl,pl,pt,ru";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		// The built-in English dictionary ships as the asset CU/en_CU_001.zip.
		settings.dictionaryFolder = "CU";
		settings.dictionaryVersion = 1;
		settings.dictionaryNumber = 1;
		settings.dictionaryEnabled = true;
		// Solve times are ranked per difficulty; twelve achievements, CU0001..CU0012.
		settings.timed = true;
		settings.slotCount = 12;
		return settings;
	}

	/**
	 * startingCoins of 1000 matches the US crossword. No other factory here sets a higher value.
	 */
	public static Settings createCompactCrosswordGame() {
		Settings settings = new Settings();
		settings.id = 25;
		settings.name = "compactcrossword";
		settings.familyCode = "CB";
		settings.code = "CC";
		settings.versionName = "3.2.3";
		settings.versionCode = 32;
		settings.paidShortLink = "1z7g1aI";
		settings.freeShortLink = "1GTpKR9";
		settings.paidShortLinkAlternate = "1Ah7nWe";
		settings.freeShortLinkAlternate = "1C1SMjE";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;
		settings.legacyMode = false;
		settings.freePackageName = "com.example.compactcrosswordfree";
		settings.freeProductKey = "WELTEVIA_COMPACT_CROSSWORD_FREE";
		settings.paidProductKey = "WELTEVIA_COMPACT_CROSSWORD";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 13;
		settings.startingCoins = 1000;
		settings.baseTextSize = 16;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,cs,da,fi,hu,no,pl,ru,sv";
		settings.featuredLanguages = "en,fr,nl,es,pt";
		settings.contentLanguages = "en";
		settings.excludedLanguages = new String[] {"ar","bg","bs","el","fa","hi","hr","id","ro","sh","sk","sl","sr","th","tl","tr","uk","vi","af","az","be","ca","et","gl","he","hy","ka","lt","lv","ms","sq","ur"};
		return settings;
	}

	/**
	 * Differs from the arrow crossword setup in its featured languages, which add it, and in
	 * setting full and plus package names.
	 */
	public static Settings createCrosswordGame() {
		Settings settings = new Settings();
		settings.id = 7;
		settings.name = "crossword";
		settings.familyCode = "CB";
		settings.code = "CW";
		settings.versionName = "4.2.3";
		settings.versionCode = 27;
		settings.paidShortLink = "1k1ipmJ";
		settings.freeShortLink = "1o5Oa5p";
		settings.paidShortLinkAlternate = "1utMoLC";
		settings.freeShortLinkAlternate = "1k1jR8D";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;
		settings.freeProductKey = "WELTEVIA_CROSSWORD_FREE";
		settings.paidProductKey = "WELTEVIA_CROSSWORD";
		settings.fullPackageName = "com.example.crossword";
		settings.plusPackageName = "com.example.crosswordplus";
		settings.freePackageName = "com.example.crosswordfree";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 13;
		settings.startingCoins = 0;
		settings.baseTextSize = 16;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,cs,da,fi,hu,no,pl,ru,sv";
		settings.featuredLanguages = "en,fr,nl,es,it,pt";
		settings.contentLanguages = "en";
		settings.excludedLanguages = new String[] {"ar","bg","bs","el","fa","hi","hr","id","ro","sh","sk","sl","sr","th","tl","tr","uk","vi","af","az","be","ca","et","gl","he","hy","ka","lt","lv","ms","sq","ur"};
		return settings;
	}

	/**
	 * This is the only factory that sets hasGrid, and it sets it to false. fullPackageName and
	 * freePackageName hold the same string here.
	 */
	public static Settings createCrosswordHelpGame() {
		Settings settings = new Settings();
		settings.id = 1;
		settings.name = "crosswordhelp";
		settings.versionName = "5.4.4";
		settings.versionCode = 34;
		settings.paidShortLink = "1hlWn36";
		settings.freeShortLink = "1rRNOlt";
		settings.paidShortLinkAlternate = "1pNs5ZU";
		settings.freeShortLinkAlternate = "1pNseMS";
		settings.freeProductKey = "WELTEVIA_CROSSWORD_HELP_FREE";
		settings.paidProductKey = "WELTEVIA_CROSSWORD_HELP";
		settings.familyCode = "CH";
		settings.code = "CH";
		settings.fullPackageName = "com.example.crosswordhelpfree";
		settings.plusPackageName = "com.example.crosswordsolverplus";
		settings.freePackageName = "com.example.crosswordhelpfree";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.hasGrid = false;
		settings.configVersion = 2;
		settings.baseTextSize = 17;
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en,fr";
		settings.contentLanguages = "en,de,fr";
		settings.hintsEnabled = false;
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		return settings;
	}

	/**
	 * Sets no version, links, package names or supported languages, so those fields keep their
	 * Settings defaults. This is the only factory that sets livesEnabled.
	 */
	public static Settings createHangmanGame() {
		Settings settings = new Settings();
		settings.id = 37;
		settings.name = "hangman";
		settings.familyCode = "HM";
		settings.code = "HM";
		settings.startingCoins = 50;
		settings.hintsEnabled = false;
		settings.onlineEnabled = true;
		settings.rankingEnabled = true;
		settings.modernUi = true;
		settings.showTimer = false;
		settings.puzzleListEnabled = false;
		settings.livesEnabled = true;
		settings.contentLanguages = "";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		return settings;
	}

	/**
	 * Uses the widest supported list with the common eleven excluded codes, but English is the
	 * only featured and content language.
	 */
	public static Settings createJigsawGame() {
		Settings settings = new Settings();
		settings.id = 21;
		settings.name = "jigsaw";
		settings.versionName = "3.2.3";
		settings.versionCode = 34;
		settings.paidShortLink = "1gQUdbL";
		settings.freeShortLink = "1o7uJZU";
		settings.paidShortLinkAlternate = "1qW7SCF";
		settings.freeShortLinkAlternate = "TR6rXM";
		settings.familyCode = "JS";
		settings.code = "JS";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;
		settings.freeProductKey = "WELTEVIA_JIGSAW_FREE";
		settings.paidProductKey = "WELTEVIA_JIGSAW";
		settings.freePackageName = "com.example.jigsawfree";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.defaultSize = 16;
		settings.startingCoins = 500;
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.baseTextSize = 15;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en";
		settings.contentLanguages = "en";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		return settings;
	}

	/**
	 * Shares familyCode QZ with the quiz game, but its own code is KQ. Its fields and excluded
	 * list are the same as in createHangmanGame, except that it does not set livesEnabled.
	 */
	public static Settings createKnowledgeQuizGame() {
		Settings settings = new Settings();
		settings.id = 39;
		settings.name = "knowledgequiz";
		settings.familyCode = "QZ";
		settings.code = "KQ";
		settings.startingCoins = 50;
		settings.onlineEnabled = true;
		settings.rankingEnabled = true;
		settings.hintsEnabled = false;
		settings.modernUi = true;
		settings.showTimer = false;
		settings.puzzleListEnabled = false;
		settings.contentLanguages = "";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		return settings;
	}

	/**
	 * This is the only factory that sets puzzleListEnabled to true. Five others set it to false,
	 * and the rest leave the Settings default.
	 */
	public static Settings createNumberPuzzleGame() {
		Settings settings = new Settings();
		settings.id = 19;
		settings.name = "numberpuzzle";
		settings.familyCode = "FI";
		settings.code = "NP";
		settings.versionName = "3.2.3";
		settings.versionCode = 36;
		settings.paidShortLink = "1kEqIup";
		settings.freeShortLink = "1nnXv5T";
		settings.paidShortLinkAlternate = "1q1ACpr";
		settings.freeShortLinkAlternate = "1oluVmY";
		settings.hasFreeVersion = true;
		settings.puzzleListEnabled = true;
		settings.configVersion = 2;
		settings.fullPackageName = "com.example.numberpuzzle";
		settings.plusPackageName = "com.example.numberpuzzleplus";
		settings.freeProductKey = "WELTEVIA_NUMBER_PUZZLE_FREE";
		settings.paidProductKey = "WELTEVIA_NUMBER_PUZZLE";
		settings.freePackageName = "com.example.numberpuzzlefree";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.startingCoins = 500;
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 19;
		settings.baseTextSize = 15;
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en";
		settings.contentLanguages = "en";
		return settings;
	}

	/**
	 * Sets no paidProductKey, and its excludedLanguages is an empty array instead of a list of
	 * codes.
	 */
	public static Settings createQuizGame() {
		Settings settings = new Settings();
		settings.id = 31;
		settings.name = "quiz";
		settings.familyCode = "QZ";
		settings.code = "QZ";
		settings.paidShortLink = "";
		settings.freeShortLink = "2OGFfdN";
		settings.paidShortLinkAlternate = "";
		settings.freeShortLinkAlternate = "2OGDzAU";
		settings.versionName = "1.14.1";
		settings.versionCode = 32;
		settings.hasFreeVersion = false;
		settings.configVersion = 2;
		settings.puzzleListEnabled = false;
		settings.levelBased = true;
		settings.onlineEnabled = true;
		settings.rankingEnabled = true;
		settings.dailyRewards = true;
		// Only this factory and createUsCrosswordGame set boardStyle: EXTENDED here and STANDARD
		// there. All others keep the default.
		settings.boardStyle = BoardStyle.EXTENDED;
		settings.hintsEnabled = false;
		settings.modernUi = true;
		settings.legacyMode = false;
		// 600 divides evenly by levelsPerPack 40, which gives 15 groups.
		settings.maxLevel = 600;
		settings.levelsPerPack = 40;
		settings.rewardCoins = 20;
		settings.bonusCoins = 25;
		settings.excludedLanguages = new String[] {};
		settings.freeProductKey = "WELTEVIA_QUIZ";
		settings.startingCoins = 0;
		settings.freePackageName = "com.example.quiz";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.contentLanguages = "";
		return settings;
	}

	/**
	 * Registered under id 13 but left out of gameIds. Its excluded list leaves out en, de, fr and
	 * nl among other codes.
	 */
	public static Settings createTestAppGame() {
		Settings settings = new Settings();
		settings.id = 13;
		settings.name = "testapp";
		settings.familyCode = "TA";
		settings.code = "TA";
		settings.versionName = "1.3";
		settings.versionCode = 2;
		settings.puzzleListEnabled = false;
		settings.hasFreeVersion = true;
		settings.onlineEnabled = true;
		settings.legacyMode = false;
		// targetSdk equals minSdk at 27, unlike the 33 and 27 pair that eleven of the sixteen
		// factories set.
		settings.targetSdk = 27;
		settings.minSdk = 27;
		settings.hintsEnabled = false;
		settings.excludedLanguages = new String[] {"ar","bg","bs","cs","da","el","es","fi","fa","hi","hr","hu","id","it","no","pl","pt","ro","ru","sh","sk","sl","sr","sv","th","tl","tr","uk","vi","af","az","be","ca","et","he","hy","ka","lt","ms","ur"};
		return settings;
	}

	public static Settings createUsCrosswordGame() {
		Settings settings = new Settings();
		settings.id = 29;
		settings.name = "uscrossword";
		settings.familyCode = "CB";
		settings.code = "UC";
		settings.versionName = "3.3.1";
		settings.versionCode = 21;
		settings.paidShortLink = "";
		settings.freeShortLink = "1O3wwvd";
		settings.paidShortLinkAlternate = "1PgaW5C";
		settings.freeShortLinkAlternate = "1Yw00mU";
		settings.hasFreeVersion = false;
		settings.configVersion = 2;
		settings.freeProductKey = "WELTEVIA_US_CROSSWORD";
		settings.paidProductKey = "N/A";
		settings.freePackageName = "com.example.uscrossword";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "N/A";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		// defaultSize is 0 here, while the other factories that set it use values from 12 to 20.
		settings.defaultSize = 0;
		settings.baseTextSize = 16;
		settings.onlineEnabled = true;
		settings.rankingEnabled = true;
		settings.boardStyle = BoardStyle.STANDARD;
		settings.legacyMode = false;
		settings.startingCoins = 1000;
		// The supported and featured lists are the same four codes, and each of them is absent
		// from the excluded array below.
		settings.supportedLanguages = "en,fr,de,nl";
		settings.featuredLanguages = "en,fr,de,nl";
		settings.contentLanguages = "en";
		// 200 divides evenly by levelsPerPack 10, which gives 20 groups.
		settings.maxLevel = 200;
		settings.levelsPerPack = 10;
		settings.rewardCoins = 10;
		settings.bonusCoins = 10;
		settings.excludedLanguages = new String[] {"ar","bg","bs","cs","da","el","es","fi","fa","hi","hr","hu","id","it","no","pl","pt","ro","ru","sh","sk","sl","sr","sv","th","tl","tr","uk","vi","af","az","be","ca","et","gl","he","hy","ka","lt","lv","ms","sq","ur"};
		return settings;
	}

	/**
	 * Sets no links, package names or product keys. It supports only English, and it is
	 * level-based with the same 500 and 40 limits as createAllAppsGame.
	 */
	public static Settings createWordConnectGame() {
		Settings settings = new Settings();
		settings.id = 35;
		settings.name = "wordconnect";
		settings.familyCode = "WC";
		settings.code = "WC";
		settings.versionName = "1.1";
		settings.versionCode = 1;
		settings.supportedLanguages = "en";
		settings.featuredLanguages = "en";
		settings.onlineEnabled = true;
		settings.rankingEnabled = true;
		settings.dailyRewards = true;
		settings.hintsEnabled = false;
		settings.rewardCoins = 20;
		settings.bonusCoins = 25;
		settings.levelBased = true;
		settings.maxLevel = 500;
		settings.levelsPerPack = 40;
		settings.modernUi = true;
		settings.legacyMode = false;
		settings.showTimer = false;
		settings.puzzleListEnabled = false;
		settings.startingCoins = 0;
		settings.contentLanguages = "";
		// This is the common eleven-code excluded list with ar added.
		settings.excludedLanguages = new String[] {"ar","be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		return settings;
	}

	public static Settings createWordPuzzleGame() {
		Settings settings = new Settings();
		settings.id = 15;
		settings.name = "wordpuzzle";
		settings.familyCode = "FI";
		settings.code = "WP";
		settings.versionName = "3.2.4";
		settings.versionCode = 41;
		settings.paidShortLink = "1nC4LvM";
		settings.freeShortLink = "1k1dVSB";
		settings.paidShortLinkAlternate = "1tnznkj";
		settings.freeShortLinkAlternate = "1tnzNXT";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;
		settings.freePackageName = "com.example.wordpuzzlefree";
		settings.fullPackageName = "com.example.wordpuzzle";
		settings.plusPackageName = "com.example.wordpuzzleplus";
		settings.freeProductKey = "WELTEVIA_WORD_PUZZLE_FREE";
		settings.paidProductKey = "WELTEVIA_WORD_PUZZLE";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 19;
		settings.startingCoins = 0;
		settings.baseTextSize = 15;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en,fr,pt";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		settings.contentLanguages = "en";
		return settings;
	}

	/**
	 * contentLanguages adds bg beside en, although featuredLanguages names four other codes.
	 */
	public static Settings createWordSearchGame() {
		Settings settings = new Settings();
		settings.id = 9;
		settings.name = "wordsearch";
		settings.familyCode = "WS";
		settings.code = "WS";
		settings.versionName = "3.2.3";
		settings.versionCode = 46;
		settings.paidShortLink = "1pMpUmy";
		settings.freeShortLink = "1n4KFtl";
		settings.paidShortLinkAlternate = "1l0R88p";
		settings.freeShortLinkAlternate = "T7szwi";
		settings.hasFreeVersion = true;
		settings.configVersion = 2;
		settings.freePackageName = "com.example.wordsearchfree";
		settings.fullPackageName = "com.example.wordsearch";
		settings.plusPackageName = "com.example.wordsearchplus";
		// This free product key does not follow the "WELTEVIA_" prefix the other keys use, so code
		// that matches on that prefix would not find it.
		settings.freeProductKey = "WORDSEARCH_ULTIMATE_FREE";
		settings.paidProductKey = "WELTEVIA_WORDSEARCH";
		settings.freeAppStoreId = "YOUR_APP_STORE_ID";
		settings.paidAppStoreId = "YOUR_APP_STORE_ID";
		settings.targetSdk = 33;
		settings.minSdk = 27;
		settings.defaultSize = 20;
		settings.startingCoins = 0;
		settings.baseTextSize = 15;
		settings.supportedLanguages = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		settings.featuredLanguages = "en,es,fr,nl";
		settings.contentLanguages = "en,bg";
		settings.excludedLanguages = new String[] {"be","bs","fa","hi","he","hy","ka","ms","th","ur","vi"};
		return settings;
	}

	public static Settings getLastGame() {
		return lastGame;
	}

	/**
	 * Linear search over gameIds that returns the first matching index, or -1 when the id is
	 * absent. Example: 7 gives 3, 39 gives 14 and 13 gives -1.
	 */
	public static int indexOfGameId(int gameId) {
		for (int i=0; i<gameIds.length; i++) {
			if (gameIds[i] == gameId) { 
				return i;
			}
		}
		return -1;
	}

	/**
	 * Unlike selectGame and findGameByCode, this returns null instead of throwing when initGames
	 * has not run. An unregistered id also gives null, so callers cannot tell those two cases
	 * apart.
	 */
	public static Settings findGameById(int gameId) {
		return gamesById != null ? (Settings)gamesById.get(Integer.valueOf(gameId)) : null;
	}

	/**
	 * Checks every registered game with String.equals, so matching is case-sensitive and a null
	 * argument finds nothing. Each factory sets a different code, so HashMap's unspecified
	 * iteration order cannot change which game is returned. Throws NullPointerException if
	 * gamesById has not been filled.
	 */
	public static Settings findGameByCode(String code) {
		Iterator iterator = gamesById.values().iterator();
		while(iterator.hasNext()) {
			Settings settings = (Settings)iterator.next();
			if (settings.code.equals(code)) {
				return settings;
			}
		}
		return null;
	}

	/**
	 * Returns the reference set by selectGame, which is null before any selection or after
	 * selecting an unknown id.
	 */
	public static Settings getSelectedGame() {
		return selectedGame;
	}

	public static BackgroundMode getBackgroundMode() {
		return backgroundMode;
	}

	public static Palette getTheme() {
		return theme;
	}

	/**
	 * Same search as indexOfGameId, but a miss returns 0 instead of -1. So an absent id such as 13
	 * reports the first position, the same answer as 33. Only indexOfGameId lets a caller detect
	 * absence.
	 */
	public static int positionOfGameId(int gameId) {
		for (int i=0; i<gameIds.length; i++) {
			if (gameIds[i] == gameId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Changes only lastGame, so afterwards getLastGame and getSelectedGame can return different
	 * games.
	 */
	public static void setLastGame(Settings settings) {
		lastGame = settings;
	}

	/**
	 * The localized title of the all-games app for a language code, or null for a language that
	 * getAppTitle does not list (it would answer with the English title).
	 */
	public static String findPromoName(String language) {
		String name = getAppTitle(language);
		// Comparing with the English title detects the fallback branch. For example, "sk" falls
		// through to the default and returns null, while "en" is exempt and returns its title. A
		// null language throws earlier, inside getAppTitle.
		if (!language.equals("en") && name.equals(getAppTitle("en"))) {
			return null;
		}
		return name;
	}

	/**
	 * Matches the code exactly through a chain of equals tests, so "EN" or "pt-BR" gets the
	 * English fallback. The unmatched branch returns the same string as "en", and findPromoName
	 * relies on that to detect codes that are not listed. A null argument throws
	 * NullPointerException at the first comparison.
	 */
	public static String getAppTitle(String onlineLang) {
		if(onlineLang.equals("en")) {
			return "Arrow Crossword and Other Word Games"; 
		}
		else if(onlineLang.equals("cs")) {
			return "Slovní Hry"; 
		}
		else if(onlineLang.equals("da")) {
			return "Ordspil"; 
		}
		else if(onlineLang.equals("de")) {
			return "Wortspiele"; 
		} 
		else if(onlineLang.equals("es")) {
			return "Autodefinido y otros juegos de palabras"; 
		}
		else if(onlineLang.equals("fi")) {
			return "Kuvaristikko ja muut sanapelit"; 
		}
		else if(onlineLang.equals("fr")) {
			return "Mots Fléchés et autres jeux de mots"; 
		}
		else if(onlineLang.equals("hu")) {
			return "Szójátékok"; 
		}
		else if(onlineLang.equals("it")) {
			return "Cruciverba Freccia e altri giochi di parole"; 
		}
		else if(onlineLang.equals("nl")) {
			return "Zweeds Raadsel en andere woordspelletjes"; 
		}
		else if(onlineLang.equals("no")) {
			return "Norske Kryssord og andre ordspill"; 
		}
		else if(onlineLang.equals("pl")) {
			return "Panoramiczna i inne gry słowne"; 
		}
		else if(onlineLang.equals("pt")) {
			return "Cruzadas Diretas e outros jogos de palavras"; 
		}
		else if(onlineLang.equals("ru")) {
			return "Скандинавский и другие словесные игры"; 
		}
		else if(onlineLang.equals("sv")) {
			return "Svenska Korsord och andra ordspel"; 
		}
		else if(onlineLang.equals("ar")) {
			return "ألعاب كلمة";
		}
		else if(onlineLang.equals("el")) {
			return "Παιχνίδια με λέξεις"; 
		}
		else if(onlineLang.equals("hr")) {
			return "Riječi Igre"; 
		}
		else if(onlineLang.equals("ro")) {
			return "Jocuri de Cuvinte"; 
		}
		else if(onlineLang.equals("tr")) {
			return "Kelime Oyunları"; 
		} 
		else if(onlineLang.equals("uk")) {
			return "Слово Ігор"; 
		}
		else if(onlineLang.equals("bg")) {
			return "Игри на Думи"; 
		}
		else if(onlineLang.equals("id") || onlineLang.equals("ms")) {
			// The codes id and ms share this one title.
			return "Permainan Kata";
		}
		else if(onlineLang.equals("af")) {
			return "Woordspeletjies"; 
		}
		else if(onlineLang.equals("az")) {
			return "Söz Oyunları"; 
		}
		else if(onlineLang.equals("ca")) {
			return "Molts jocs de paraules"; 
		}
		else if(onlineLang.equals("et")) {
			return "Sõnamängud"; 
		}
		else if(onlineLang.equals("gl")) {
			return "Xogos de palabras"; 
		}
		else if(onlineLang.equals("lt")) {
			return "Žodžių žaidimai"; 
		}
		else if(onlineLang.equals("lv")) {
			return "Vārdu spēles"; 
		}
		else if(onlineLang.equals("sq")) {
			return "Lojëra me fjalë"; 
		}
		else if(onlineLang.equals("tl")) {
			return "Mga Larong Salita"; 
		}
		else {
			//ak nie je v uvedenom zozname tak dam DEFAULT
			return "Arrow Crossword and Other Word Games"; 
		}

	}
}
