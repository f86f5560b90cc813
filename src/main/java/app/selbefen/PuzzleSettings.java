/*
 * Reads and writes the codeword game's preferences under the prefix key. It builds GameState
 * objects for a default, new or resumed game and saves the running game, including the board's
 * placed, revealed and marked letters as strings. It also provides the settings menu tree.
 * Difficulty drives the given-letter count in one of two ways: through the fixed tables indexed by
 * target difficulty in advanced mode 1, or through getNumGivenLetters on the word depth otherwise.
 * markInitialDefaultsSet writes first-run defaults, while onInitialLoad fills keys that may be
 * missing on later starts.
 */
package app.selbefen;

import app.game.BaseSettingsFragment;
import app.game.SettingsAdapter;
import app.game.SettingsItem;
import app.game.TextSize;
import app.game.ToggleSetting;
import app.game.SettingsGroup;
import app.game.GroupedSettings;
import app.game.SampleTextSettings;

import app.dictionary.LanguageMenuTables;
import app.dictionary.ResourceMapper;

import app.games.GameCatalog;
import app.games.GameHandler;
import app.games.LanguageManager;
import app.games.StringUtils;


import app.quiz.GameRecord;
import app.quiz.StudyItem;

import app.screen.Events;

import app.supporter.ProductIdSource;

import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;

import crossword.grid.PuzzlePreferences;

import app.theme.PuzzleTheme;

import ui.UiResources.ScreenIds;

public class PuzzleSettings extends PuzzlePreferences implements ProductIdSource {
	

	/**
	 * Choices offered for the keyboard size setting. The menu prepends 0 for the default size,
	 * which is also the value stored until the player picks one.
	 */
	public final static int[] KEYBOARD_SIZES = new int[] { 
		10, 12, 14, 16, 18, 20, 24, 28, 30, 32, 36, 
		40, 45, 50, 60 };

	/**
	 * Given-letter count for each target difficulty level 0 to 9, used in advanced mode 1 and for
	 * the category labels; level 1 gives 3.
	 */
	private final static int[] GIVEN_LETTER_COUNTS = new int[] {
		4, 3, 2, 1, 1,
		1, 0, 0, 0, 0 };

		/**
		 * For the same level index, this is the value passed to ResourceMapper.resourceForIndex
		 * for the label. In advanced mode 1 it is also stored as the word depth; level 1 gives 4.
		 */
		private final static int[] DIFFICULTY_LABEL_IDS = new int[] {
		2, 4, 5, 5, 6,
		7, 6, 7, 8, 9 };
	
	/**
	 * Built in a field initialiser, so the SettingsScreen instance block runs right after the
	 * superclass constructor returns.
	 */
	private GroupedSettings settingsScreen = new SettingsScreen();
	
	public PuzzleSettings(final String paramString) {
		super(paramString);
	}

	// number of given letters for a difficulty level
	private int getNumGivenLetters(int value) {
		// Lower depth gives more help: 1 gives 6, 3 gives 4, 4 and 5 give 3, 6 and 7 give 2, and 8
		// gives 1. Anything else, including 0, a negative depth or 9 and above, gives none.
		if (value == 1) return 6;
		if (value == 2) return 5;
		if (value == 3) return 4;
		if (value <= 5) return 3;
		if (value <= 7) return 2;
		if (value == 8) return 1;
		return 0;
	}

	public void onInitialLoad() {
		// The advanced mode is reset and the background updated only when that key was never
		// stored, so existing choices survive.
		if (preferences.getString(prefix + "preferences.advancedMode", null) == null) {
			resetAdvancedMode();
			updateBackground();
		}
		String keySize = prefix + "preferences.keyboardSize";
		if (preferences.getString(keySize, null) == null)
			preferences.putString(keySize, "0");
		ensureCategory();
		// One-time migration: the flag makes sure the replace confirmation is switched on once,
		// after which the player's choice is kept.
		String migrationFlag = prefix + "migrate.confirmLetterReplaceAdded";
		if (!preferences.getBoolean(migrationFlag, false)) {
			preferences.putBooleanDeferred(migrationFlag, true);
			preferences.putBoolean(prefix + "preferences.confirmLetterReplace", true);
		}
	}

	public void addAdvancedModeOptions(SettingsGroup group, int paramInt) {
		group.addItem(new SettingsItem(PuzzleTheme.wordDifficultyLabel,
				prefix + "preferences.wordDifficulty",
				LanguageMenuTables.defaultMenuItems));

		// Options 0 to 10 plus a leading -1 entry; a stored -1 makes createGameStateFor derive the
		// count from the depth.
		SettingsAdapter adapter = new SettingsAdapter(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		adapter.prependTitled(LanguageIds.defaultValueLabel, "-1");
		group.addItem(new SettingsItem(PuzzleTheme.givenLettersLabel,
				prefix + "preferences.numOfGivenLetters",
				adapter));
		// modeSelector is the category item assigned in the SettingsScreen block, so it must be
		// assigned before this runs.
		group.addItem(modeSelector);
		this.addGridSizeOptions(group);
		group.addItem(new SettingsItem(ScreenIds.formerGeneratorLabel,
				prefix + "preferences.formerGenerator",
				new ToggleSetting()));
	}

	public GameRecord createDefaultState() {
		GameState state;
		state = new GameState();
		// Tablets and large phones get 13 by 13 and small phones 11 by 11; any other screen type
		// keeps the size the superclass gives.
		switch (Platform.instance.getConfig().screenType) {
		case LARGE_TABLET:
		case SMALL_TABLET:
		case LARGE_PHONE:
			state.setWidth(13);
			state.setHeight(13);
			break;
			
		case SMALL_PHONE:
			state.setWidth(11);
			state.setHeight(11);
			break;
		default:
			break;
		}
		
		final String code = Platform.instance.getLanguageCode();
		// -1 asks for the count to be derived from the depth rather than fixed.
		state.setNumOfGivenLetters(-1);
		int level;
		// English or the compact layout starts at depth 4, which getNumGivenLetters maps to 3
		// given letters; any other language starts at depth 2, giving 5.
		if ((code != null && code.equals("en")) || app.games.Config.compactLayout)
			level = 4;
		else
			level = 2;
		state.setDepth(level);
		return state;
	}

	public String getGivenLetters() {
		String value = preferences.getString(prefix + "currentGame.givenLetters", null);
		// An empty stored string is reported as null, the same as an absent key; getUserLetters
		// and getWrongLetters do the same.
		return (value == null || value.length() == 0) ? null : value;
	}

	public String[] getCategoryNames() {
		String hintsLabel = Platform.instance.getString(LanguageIds.hintsLabel) + ":";
		final String[] result = new String[10];
		// Each entry joins the difficulty label and the hint count of that level. For example,
		// level 1 becomes the label looked up from 4 in parentheses, a space, the hints label, a
		// colon and 3.
		for (int i = 0; i < 10; i++) {
			result[i] = "(" + Platform.instance.getString(ResourceMapper.resourceForIndex(DIFFICULTY_LABEL_IDS[i])) + ")" +
				" " + hintsLabel + GIVEN_LETTER_COUNTS[i];
		}
		return result;
	}
	
	public int getKeyboardSize() {
		String value = preferences.getString(prefix + "preferences.keyboardSize", null);
		// The value is stored as a string for the menu, so a non-numeric string would make
		// parseInt throw.
		return (value == null) ? 0 : Integer.parseInt(value);
	}
	
	/**
	 * Words of the codeword grid saved in the preferences; 0 when none is saved.
	 */
	public int getWordCount() {
		return preferences.getIntCached(prefix + "codewordGrid.numOfGridWords", 0);
	}

	public int getNumOfAwardedLetters() {
		return preferences.getIntCached(prefix + "currentGame.numOfAwardedLetters", 0);
	}

	public GameState createGameState() {
		GameState state = new GameState();
		super.loadCurrentGame(state);
		// Keys missing from the preferences give -1 letters, not completed and the category All.
		state.setNumOfGivenLetters(preferences.getIntCached(prefix + "currentGame.numOfGivenLetters", -1));
		// The completed flag is kept under the formerGenerator key, which saveGameState also
		// writes.
		state.setCompleted(preferences.getBoolean(prefix + "currentGame.formerGenerator", false));
        String category = preferences.getString(prefix + "currentGame.categoryName", "All");
        // The All category is represented by a null seed, and saveGameState writes a null seed
        // back as All.
        state.setSeed(category.equals("All") ? null : category);
		return state;
	}


	public String getUserLetters() {
		String value = preferences.getString(prefix + "currentGame.userLetters", null);
		return (value == null || value.length() == 0) ? null : value;
	}

	public String getWrongLetters() {
		String value = preferences.getString(prefix + "currentGame.wrongLetters", null);
		return (value == null || value.length() == 0) ? null : value;
	}

	public boolean isConfirmLetterReplace() {
		return preferences.getBoolean(prefix + "preferences.confirmLetterReplace", false);
	}

	public boolean isShowNumbersOnKeyboard() {
		return preferences.getBoolean(prefix + "preferences.showNumbersOnKeyboard", false);
	}
	
	public void saveGivenLetters(WordPuzzleScreen screen) {
		preferences.putString(prefix + "currentGame.givenLetters", screen.getSelection().getPlacedLettersText());
	}

	public void saveGameState(GameRecord state, StudyItem item) {
		// A game whose grid has not arrived (its puzzle is still being made) is not saved.
		if (((WordPuzzleScreen) item).getSelection() == null) {
			return;
		}
		// Superclass fields are stored first; the writes below are committed together by apply()
		// at the end.
		super.saveGameState(state, item);
		GameState gameState = (GameState)state;
		WordPuzzleScreen screen = (WordPuzzleScreen) item;
        preferences.putIntIfChanged(prefix + "currentGame.numOfGivenLetters", gameState.getNumOfGivenLetters());
        preferences.putBooleanDeferred(prefix + "currentGame.formerGenerator", gameState.isCompleted());
        // These three strings hold one character per board position, as built by LetterBoard, so
        // reading them back needs a board over the same alphabet.
        preferences.putStringValue(prefix + "currentGame.givenLetters", screen.getSelection().getPlacedLettersText());
        preferences.putStringValue(prefix + "currentGame.userLetters", screen.getSelection().getLetterText());
        preferences.putStringValue(prefix + "currentGame.wrongLetters", screen.getSelection().getHighlightedText());
        preferences.putStringValue(prefix + "currentGame.categoryName", gameState.getSeed() != null ? gameState.getSeed() : "All");
        preferences.apply();
	}

	public TextSize createGridModel() {
		// Stored values start at 1 and are shifted to a zero-based TextSize index, so the default
		// 2 selects the second size; a value outside the enum range throws.
		int n = Integer.parseInt(preferences.getString(prefix + "preferences.gridNumbersSize", "2")) - 1;
		return TextSize.values()[n];
	}

	public void saveNumOfAwardedLetters(WordPuzzleScreen screen) {
		// The screen's move count is what gets stored as the number of awarded letters.
		preferences.putIntIfChanged(prefix + "currentGame.numOfAwardedLetters", 
                screen.getMoveCount());
	}

	public String getProductId() {
		// With false, the state comes from the stored preferences rather than a freshly built
		// default.
		GameState state = (GameState) createGameStateFor(false);
		
		StringBuilder builder = new StringBuilder();
		
		String separator;
		// Compact views put everything on one line separated by two spaces; others use one line
		// per item.
		if (Events.Tracker.getGameView().isCompact()) {
			separator = "  ";
		} else {
			separator = "\n";
		}
		
        // The text is the grid size title, a colon, width x height, then the difficulty label,
        // then the hints label, a colon and the count, for example 13 x 13 with 3 hints.
        builder.append(StringUtils.capitalizeFirst(
				Platform.instance.getString(PuzzleTheme.gridSizeTitle))).
				append(": ").
				append(state.getWidth()).
				append(" x ").
				append(state.getHeight()).
				append(separator);
		
        int id = ResourceMapper.resourceForIndex(state.getDepth());
        
        builder.append(Platform.instance.getString(id)).append(separator);
        
        builder.append(Platform.instance.getString(LanguageIds.hintsLabel) + ":").
				append(state.getNumOfGivenLetters());

        return builder.toString();
	}

    public void saveUserLetters(WordPuzzleScreen screen) {
        String str = screen.getSelection().getLetterText();
        preferences.putString(this.prefix + "currentGame.userLetters", str);
    }

    public void saveWrongLetters(WordPuzzleScreen screen) {
    	preferences.putString(this.prefix + "currentGame.wrongLetters", screen.getSelection().getHighlightedText());
    }

    public void setConfirmLetterReplace(boolean enable) {
    	preferences.putBoolean(prefix + "preferences.confirmLetterReplace", enable);
    }
    
    public boolean isUseCursor() {
		return this.preferences.getBoolean(this.prefix + "preferences.useCursor", false);
	}

	public GameRecord createGameStateFor(boolean flag) {
		GameState localDefault;
		// With flag false, no default state is built and localDefault stays null; it is read only
		// in the flag branch below.
		if (flag) {
			localDefault = (GameState) createDefaultState();
		} else {
			localDefault = null;
		}
		GameState state = new GameState();
		super.applyDefaultGame(state, localDefault);
		// Advanced mode 1 ignores the stored depth and hints and takes both from the target
		// difficulty, which must be 0 to 9. The default level 1 means 3 given letters, depth 4 and
		// a square grid of 11 or 13.
		if (getAdvancedMode() == 1) {
				int level = Integer.valueOf(this.preferences.getString(prefix + "preferences.targetDifficulty", "1"));
				state.setNumOfGivenLetters(GIVEN_LETTER_COUNTS[level]);
				state.setDepth(DIFFICULTY_LABEL_IDS[level]);
				state.setCompleted(false);
				final int size = Config.DeviceSize.SMALL_PHONE == Platform.instance
                        .getConfig().screenType ? 11 : 13;
				state.setWidth(size);
				state.setHeight(size);
		} else {
			if (flag) {
				// A fresh default game derives its hints from the default depth, so depth 4 gives
				// 3 and depth 2 gives 5.
				state.setNumOfGivenLetters(getNumGivenLetters(localDefault.getDepth()));
				state.setDepth(localDefault.getDepth());
				state.setCompleted(false);
			} else {
				// The stored hint choice wins unless it is -1. In that case the depth already
				// applied from the preferences decides; for example, depth 7 gives 2.
				int hints = Integer.valueOf(this.preferences.getString(prefix + "preferences.numOfGivenLetters", "-1"));
				if (hints == -1) {
					state.setNumOfGivenLetters(this.getNumGivenLetters(state.getDepth()));
				} else {
					state.setNumOfGivenLetters(hints);
				}
				state.setCompleted(preferences.getBoolean(prefix + "preferences.formerGenerator", false));
				applyCategory(state);
			}
		}
		// Set last, so every branch stamps the language active at this moment.
		state.setLanguageCode(app.lang.LanguageManager.getCurrentLangCode());
		return state;
	}

	public GroupedSettings createSettingsTree() {
		return settingsScreen;
	}
	
	
	public void markInitialDefaultsSet() {
		super.markInitialDefaultsSet();
		// The default state is persisted as the current game, and its values below also seed the
		// menu preferences, so the hints menu starts on its -1 entry.
		GameState state = (GameState) createDefaultState();
		super.persistGame(state);

		LanguageManager.getInstance().initLanguageDefaults();
		
        // Tablets start with grid numbers size 1 and phones with 2, which createGridModel turns
        // into TextSize index 0 or 1.
        switch (Platform.instance.getConfig().screenType) {
        case LARGE_TABLET:
            preferences.putStringValue(
                    prefix + "preferences.gridNumbersSize", "1");
            break;

        case SMALL_TABLET:
            preferences.putStringValue(
                    prefix + "preferences.gridNumbersSize", "1");
            break;

        case LARGE_PHONE:
            preferences.putStringValue(
                    prefix + "preferences.gridNumbersSize", "2");
            break;

        case SMALL_PHONE:
            preferences.putStringValue(
                    prefix + "preferences.gridNumbersSize", "2");
            break;

        default:
            break;
        }
		
		LanguageManager.getInstance().initLanguageDefaults();
		
		preferences.putStringValue(prefix + "preferences.numOfGivenLetters", Integer.toString(state.getNumOfGivenLetters()));
		preferences.putStringValue(prefix + "preferences.wordDifficulty", Integer.toString(state.getDepth()));
		preferences.putStringValue(prefix + "preferences.keyboardSize", "0");
		// Setting the migration flag here keeps onInitialLoad from repeating the
		// confirmLetterReplace migration.
		preferences.putBooleanDeferred(prefix + "migrate.confirmLetterReplaceAdded", true);
		preferences.putBooleanDeferred(prefix + "preferences.confirmLetterReplace", true);
		preferences.putBooleanDeferred(prefix + "preferences.useCursor", true);
		preferences.putBooleanDeferred(prefix + "preferences.useCursor", true);
		preferences.apply();
	}

	public crossword.grid.PuzzleSettings storeGameSettings(final crossword.grid.PuzzleSettings settings) {
		super.storeGameSettings(settings);
		// Shuffled settings only go through the superclass. The cast to GameState happens only for
		// unshuffled settings, which must be GameState instances, and apply() runs in both cases.
		if (!settings.isShuffled()) {
			GameState state = (GameState) settings;
			this.preferences.putStringValue(prefix + "preferences.numOfGivenLetters", 
					Integer.toString(state.getNumOfGivenLetters()));
			this.preferences.putBooleanDeferred(prefix + "preferences.formerGenerator", state.isCompleted());
		}
		this.preferences.apply();
		return settings;
	}

	public class SettingsScreen extends GroupedSettings {
		
		{
			// Order matters: categoryPicker and modeSelector are assigned before the advanced
			// group is populated, and groups appear in the order they are added.
			populateMenu(this, true);

			SettingsGroup advancedGroup = new SettingsGroup(LanguageIds.gameGroupTitle);	
			categoryPicker = new SettingsAdapter();
			modeSelector = new SettingsItem(
					PuzzleTheme.categoryLabel,
					prefix + "preferences.categoryName",
					categoryPicker);
			populateMenu(advancedGroup);
			addGroup(advancedGroup);
			
			SettingsGroup displayGroup = new SettingsGroup(LanguageIds.displayGroupTitle);

	        addBackgroundPicker(displayGroup);
	        displayGroup.addItem(new SettingsItem(PuzzleTheme.gridNumbersSizeLabel, prefix + "preferences.gridNumbersSize", TextSize.sizeOptions)); 
	        displayGroup.addItem(new SettingsItem(LanguageIds.fontLabel, "preferences.selectedFont", new SampleTextSettings()));
	        
	        displayGroup.addItem(new SettingsItem(ScreenIds.useCursorLabel, prefix + "preferences.useCursor", new ToggleSetting()));
	        displayGroup.addItem(new SettingsItem(ScreenIds.confirmLetterReplaceLabel, prefix + "preferences.confirmLetterReplace", new ToggleSetting()));
	        displayGroup.addItem(new SettingsItem(ScreenIds.showNumbersLabel, prefix + "preferences.showNumbersOnKeyboard", new ToggleSetting()));

	        SettingsAdapter keyboardSize = new SettingsAdapter(KEYBOARD_SIZES);
	        keyboardSize.prependInt(LanguageIds.defaultKeyboardSizeLabel, 0);
	        displayGroup.addItem(new SettingsItem(LanguageIds.keyboardSizeLabel, prefix + "preferences.keyboardSize", keyboardSize));

	        addHintUsageSetting(displayGroup);
	        // This key, like the font and auto-login keys, is not built from prefix, unlike the
	        // other keys in this menu.
	        displayGroup.addItem(new SettingsItem(LanguageIds.hideClockLabel, 
		        	BaseSettingsFragment.getVersion() + "preferences.hideClock", 
	        			new ToggleSetting()));
	        // The auto-login toggle is added only with the GOOGLE handler and when the selected
	        // game's id is not 33.
	        if (GameCatalog.handler == GameHandler.GOOGLE &&
	        		GameCatalog.getSelectedGame().id != 33) {

	        	displayGroup.addItem(new SettingsItem(LanguageIds.autoLoginLabel,
	        			"preferences.googlePlusAutoLogin",
	        			new ToggleSetting()));
	        }
	        addOldStyleUISetting(displayGroup);
	        addGroup(displayGroup);
			addPrivacySettings(this);
			
		}
		
	}	

	/**
	 * Counts one more codeword solved.
	 */
	public void recordSolved() {
		// Reads the stored count, 0 when absent, and writes it back plus one, so the first solve
		// stores 1.
		preferences.putInt(prefix + "stats.solvedCount", getSolvedCount() + 1);
	}

	public int getSolvedCount() {
		return preferences.getInt(prefix + "stats.solvedCount", 0);
	}

	/**
	 * Forgets the codeword grid saved for the current game, so the next game gets a new one.
	 */
	public void clearSavedGrid() {
		preferences.putInt(prefix + "codewordGrid.numOfGridWords", 0);
	}
}
