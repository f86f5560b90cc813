package app.games;

import ads.core.Platform;
import app.board.BoardStyle;

/**
 * The description of one game of the family: its ids, store links and product keys, versions,
 * languages and feature flags. GameCatalog's factories fill one for each game; fields a factory
 * leaves alone keep the defaults below.
 */
public class Settings {
	/** The numeric game id, the key of GameCatalog.gamesById. */
	public int id;
	public String name;
	/** Unique two-letter code of the game. */
	public String code;
	/** Code shared by related games, for example "CB" for the crossword family. */
	public String familyCode;
	/** The pack whose size options the puzzle shop's size picker lists. */
	public int packId;
	public String versionName;
	public int versionCode;
	public int configVersion;
	public int targetSdk;
	public int minSdk;

	public String paidShortLink;
	public String freeShortLink;
	public String paidShortLinkAlternate;
	public String freeShortLinkAlternate;
	public String freeProductKey;
	public String paidProductKey;
	public String fullPackageName;
	public String plusPackageName;
	public String freePackageName;
	public String freeAppStoreId;
	public String paidAppStoreId;
	public boolean hasFreeVersion;

	/**
	 * hasGrid, hintsEnabled, legacyMode, showTimer and puzzleListEnabled default to true. A
	 * factory must clear them for games without these features.
	 */
	public boolean hasGrid = true;
	public boolean hintsEnabled = true;
	public boolean modernUi;
	public boolean legacyMode = true;
	public boolean onlineEnabled;
	public boolean rankingEnabled;
	public boolean dailyRewards;
	public boolean levelBased;
	public boolean showTimer = true;
	/**
	 * Clearing it makes the game endless in GameRules. Together with levelBased, and outside quiz
	 * games, it also gives the game a level map.
	 */
	public boolean puzzleListEnabled = true;
	public boolean livesEnabled;
	public BoardStyle boardStyle;
	/** Coins for watching a rewarded video or the daily reward. */
	public int rewardCoins;
	public int bonusCoins;
	/** Coin balance of a new player. */
	public int startingCoins;
	public int maxLevel;
	public int levelsPerPack;
	public int defaultSize;
	public int baseTextSize = 15;

	/** Comma-separated codes of the interface languages. */
	public String supportedLanguages;
	public String featuredLanguages;
	/** Comma-separated codes of the languages puzzles come in; empty when content is not by language. */
	public String contentLanguages;
	public String[] excludedLanguages;

	/** Set by GameCatalog.selectGame. */
	public boolean activated;

	/** Puzzles are bought and played with coins (coin label, shop and coin rewards in the game). */
	public boolean coinMode;
	/** Premium game: coin label and shop trolley in the game bar. */
	public boolean premium;
	/** The start screen's first slot opens the shop when there is no tutorial. */
	public boolean shopEnabled;
	/** High scores and achievements have start-screen slots. */
	public boolean scoresEnabled = true;
	/** The start button reads Resume instead of Play. */
	public boolean resumable;
	/** Purchases are not offered; the game-over popup leaves out the pack rows. */
	public boolean restricted;
	public boolean allowNewGame = true;
	/** A finished game is followed by the next one instead of the menu. */
	public boolean continuousPlay;
	/** Games are played against the clock. */
	public boolean timed;
	public boolean hasBackButton;
	public boolean fullScreen;
	/** Saved games can be shared with other players. */
	public boolean shareable;
	public boolean multiLanguage;
	public boolean showSourceLanguage;
	public boolean alternateText;
	public boolean tripledPrices;
	public boolean scaleRewards;
	/** Puzzle hint scores are weighted by the hint's cost (halved when it is free). */
	public boolean weighted;
	/** The game is played as a tutorial: hints are free and wrong letters are explained. */
	public boolean tutorial;
	/** Supporter features: the full edition has every feature; mode 1 offers only one. */
	public boolean fullEdition;
	public int mode;
	public int freeCoins;
	public boolean halfCostAvailable;
	/** Keyboard theme; 1 is the original look. */
	public int theme;
	/** 1 when the keyboard accepts only the letters of the puzzle's alphabet. */
	public int restrictInput;
	/** Coins of the once-a-day bonus offer. */
	public int superBonus;
	/** Achievements tracked by the game view; 0 for none. */
	public int slotCount;

	/** Content language and country of the game's puzzles. */
	public String language = "en";
	public String country;

	/** Dictionary downloads: folder on the server, version and number of the game's dictionary. */
	public String dictionaryFolder;
	public int dictionaryVersion;
	public int dictionaryNumber;
	public boolean dictionaryEnabled;
	public boolean customLocation;
	public boolean dictionariesInBasePath;
	/** Hints that list matching words are priced by the number of matches they find. */
	public boolean paidHints;

	/**
	 * Game screens use the tablet layout on tablets, or everywhere when Config.tabletLayout is on.
	 */
	public boolean isTablet() {
		// Platform.instance must be set unless tabletLayout is on. With tabletLayout on, the
		// platform is never asked.
		return Config.tabletLayout || Platform.instance.getConfig().isTablet();
	}

	/** The old, lighter interface, drawn without animations. */
	public boolean isLite() {
		// legacyMode defaults to true, so every game is lite unless its factory clears the flag.
		return legacyMode;
	}

	/** Games whose results are ranked. */
	public boolean isRated() {
		return rankingEnabled;
	}

	/** Level-based games group their puzzles in named packs and categories that can be unlocked. */
	public boolean hasUnlocks() {
		// Unlocks, categories and pack names always come together, because all three follow
		// levelBased.
		return levelBased;
	}

	public boolean hasCategories() {
		return levelBased;
	}

	public boolean showsPackNames() {
		return levelBased;
	}

	/** Games with a grid have a separate dictionary screen; the others are one. */
	public boolean hasDictionaryScreen() {
		return hasGrid;
	}

	/** This game is being played inside the all-games app. */
	public boolean isSubGame() {
		Settings host = GameCatalog.getSelectedGame();
		// Id 33 itself is never a sub-game, even while it is the selected game.
		return id != 33 && host != null && host.id == 33;
	}

	/** The all-games app keeps its preferences under its own key prefix ("aa."). */
	public boolean usesNamePrefix() {
		return id == 33;
	}

	/**
	 * The all-games app hosts the other games' screens: its bar keeps the menu, and game
	 * controls act on the hosted game.
	 */
	public boolean isLocked() {
		return id == 33;
	}

	/**
	 * Id of the game that What's New promotes: the all-games app, from every other game; 0 for
	 * none.
	 */
	public int getLevel() {
		// Returns a game id, not a level: 33 from every game except 33 itself, which gets 0.
		return id == 33 ? 0 : 33;
	}

	/**
	 * The store link of this game, free or paid edition: the short link for Google Play, the
	 * alternate short link for the other stores. Null when the game has no such link.
	 */
	public String getPromoUrl(GameHandler handler, boolean free) {
		String link;
		if (handler == GameHandler.GOOGLE) {
			// Without a free edition, the free links are the game's only links. The paid link is
			// used only when hasFreeVersion is set and free is false.
			link = free || !hasFreeVersion ? freeShortLink : paidShortLink;
		} else {
			link = free || !hasFreeVersion ? freeShortLinkAlternate : paidShortLinkAlternate;
		}
		// An empty link counts as missing, so the bare base is never returned.
		if (link == null || link.length() == 0) {
			return null;
		}
		return AppLinks.SHORT_LINK_BASE + link;
	}

	/**
	 * Games whose puzzles are made from the dictionary, so it must be loaded before a game starts
	 * or a word is looked up.
	 */
	public boolean needsDictionary() {
		// dictionaryFolder alone decides; dictionaryEnabled plays no part here.
		return dictionaryFolder != null;
	}
}
