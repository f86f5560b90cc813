/*
 * Crossword settings screen and store for preferences keyed by this screen's prefix: it builds the
 * settings menu, saves and restores the current game's size and options, picks and converts grid
 * backgrounds, and records puzzle checksums by index. The advanced-mode preference, "1" or "2",
 * decides which menu items appear; refreshMenu rebuilds the menu kept by populateMenu whenever
 * that mode changes, and getAdvancedMode reports 2 for game id 29. Most setters leave writing out
 * to a later preferences.apply call, which save, storeGameSettings, updateBackground,
 * randomizeBackground and onSessionEnd make. Subclasses supply the advanced-mode items, category
 * names, grid model and first-load defaults.
 */
package crossword.grid;

import app.dictionary.DictionaryBaseScreen;

import app.game.BaseSetting;
import app.game.BaseSettingsFragment;
import app.game.ChangeListener;
import app.game.DefaultOptions;
import app.game.SettingsAdapter;
import app.game.SettingsGroup;
import app.game.SettingsItem;
import app.game.SettingsOwner;
import app.game.TextSize;
import app.game.TypedSettings;

import app.games.CharClassifier;
import app.games.GameCatalog;

import app.quiz.StudyItem;
import app.quiz.GameRecord;

import ads.core.ColorScheme;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;

import app.theme.PuzzleTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public abstract class PuzzlePreferences extends DictionaryBaseScreen {
   /**
    * Mode model for the first menu item; the listener set in populateMenu rebuilds the menu when
    * it changes.
    */
   protected BaseSetting advancedModeModel;
   protected SettingsItem modeSelector;
   protected SettingsAdapter difficultyPicker;
   protected SettingsAdapter categoryPicker;
   protected ArrayList categories;
   protected int[] gridSizes2;
   private SettingsItem backgroundPicker;
   /**
    * Kept by populateMenu so refreshMenu can rebuild the same group later.
    */
   private SettingsGroup menu;

   public PuzzlePreferences(String gameType) {
      super(gameType);
      this.advancedModeModel = DefaultOptions.createDefaults();
   }

   public void setHideDifficultySwitcher(boolean changed) {
      preferences.putBoolean(this.prefix + "preferences.hide_difficulty_switcher", changed);
   }

   public void setTargetDifficulty(int difficulty) {
      preferences.putString(this.prefix + "preferences.targetDifficulty", Integer.toString(difficulty));
   }

   public void populateMenu(SettingsGroup menu) {
      this.menu = menu;
      // Difficulty values 0 to 9, stored as strings under targetDifficulty.
      this.difficultyPicker = new SettingsAdapter(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
      // Game 29 gets no mode selector and always shows the advanced items with mode 2.
      if (GameCatalog.getLastGame().id == 29) {
         this.addAdvancedModeOptions(menu, 2);
      } else {
         menu.addItem(new SettingsItem(LanguageIds.advancedMode, (this.prefix + "preferences.advancedMode"), advancedModeModel));
         advancedModeModel.setListener(new ChangeListener() {
            @Override
            public void onChanged(SettingsOwner item) {
               PuzzlePreferences.this.refreshMenu();
            }
         });

         // The mode is stored as a string defaulting to "1"; a non-numeric value would make
         // parseInt throw.
         int mode = Integer.parseInt(preferences.getString(this.prefix + "preferences.advancedMode", "1"));
         if (mode == 1) {
            menu.addItem(new SettingsItem(LanguageIds.targetDifficulty, this.prefix + "preferences.targetDifficulty", this.difficultyPicker));
            this.addDifficultyOptions(menu, mode);
         } else {
            this.addAdvancedModeOptions(menu, mode);
         }

      }
   }

   /**
    * Rebuilds the menu kept by populateMenu; before populateMenu there is no menu and it does
    * nothing.
    */
   @Override
   public void refreshMenu() {
      if (GameCatalog.getLastGame().id == 29) {
         return;
      }
      // The start screen changes the mode before the settings menu may have been built.
      if (this.menu == null) {
         return;
      }

      int mode = Integer.parseInt(preferences.getString(this.prefix + "preferences.advancedMode", "1"));

      // Rebuilding from empty keeps the item order the same as populateMenu produces.
      this.menu.getItems().clear();

      this.menu.addItem(new SettingsItem(LanguageIds.advancedMode, this.prefix + "preferences.advancedMode", this.advancedModeModel));

      if (mode == 1) {
         this.menu.addItem(new SettingsItem(LanguageIds.targetDifficulty, this.prefix + "preferences.targetDifficulty", this.difficultyPicker));
         this.addDifficultyOptions(this.menu, mode);
      } else {
         this.addAdvancedModeOptions(this.menu, mode);
      }
   }

   public void addBackgroundPicker(SettingsGroup group) {
      TypedSettings options = this.buildBackgroundOptions();
      group.addItem(this.backgroundPicker = new SettingsItem(LanguageIds.gridBackground, this.prefix + "preferences.gridBackgroundColor", options));
   }

   public void addGridSizeOptions(SettingsGroup group) {
      // One adapter serves both columns and rows, so both offer sizes 3 to 20.
      SettingsAdapter sizePickerAdapter = new SettingsAdapter(new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20});
      group.addItem(new SettingsItem(PuzzleTheme.numOfCols, this.prefix + "preferences.numOfCols", sizePickerAdapter));
      group.addItem(new SettingsItem(PuzzleTheme.numOfRows, this.prefix + "preferences.numOfRows", sizePickerAdapter));
   }

   /**
    * Empty hook for the extra items shown in mode 1; subclasses can override it.
    */
   public void addDifficultyOptions(SettingsGroup group, int mode) {
   }

   /**
    * Copies the main background and list background to the tutorial keys, defaulting to "black"
    * and "white".
    */
   public void copyTutorialPreferences() {
      String background = preferences.getString(this.prefix + "preferences.gridBackgroundColor", "black");
      preferences.putString("tutorial_preferences.gridBackgroundColor", background);
      String listBackground = preferences.getString(this.prefix + "preferences.listbackground", "white");
      preferences.putString("tutorial_preferences.listbackground", listBackground);
   }

   public boolean isDifficultySwitcherHidden() {
      return preferences.getBoolean(this.prefix + "preferences.hide_difficulty_switcher", false);
   }

   /**
    * Maps stored background names to image base names for updateBackground; two keys share
    * brown_marble.
    */
   public HashMap getBackgroundImageMap() {
      HashMap map = new HashMap();
      map.put("background-01", "angels");
      map.put("background-02", "brown_tile");
      map.put("background-03", "brown_marble");
      map.put("background-04", "brown_marble");
      map.put("background-05", "stone");
      map.put("background-06", "gravel");
      map.put("black", "black");
      map.put("dark_blue", "blue");
      map.put("brown", "chestnut");
      map.put("orange", "gold");
      map.put("grey", "grey");
      return map;
   }

   public SettingsItem getBackgroundPicker() {
      return this.backgroundPicker;
   }

   /**
    * Checks run in order: "full" first, then calacatta or leather for light, then angels, flowers,
    * gravel or stone for dark, else plain bitmap. For example, "beach_full.png" gives FULL and
    * "leather.jpg" gives LIGHT. background must not be null.
    */
   public ColorScheme getColorScheme(String background) {
      if (background.contains("full")) {
         return ColorScheme.COLOR_SCHEME_BITMAP_FULL;
      } else if (!background.contains("calacatta") && !background.contains("leather")) {
         return !background.contains("angels") && !background.contains("flowers") && !background.contains("gravel") && !background.contains("stone") ? ColorScheme.COLOR_SCHEME_BITMAP : ColorScheme.COLOR_SCHEME_BITMAP_DARK;
      } else {
         return ColorScheme.COLOR_SCHEME_BITMAP_LIGHT;
      }
   }

   public ArrayList getCategories() {
      return this.categories;
   }

   public int getAdvancedMode() {
      return GameCatalog.getLastGame().id == 29 ? 2 : Integer.parseInt(preferences.getString(this.prefix + "preferences.advancedMode", "1"));
   }

   /**
    * Checksum history keys use BaseSettingsFragment.version instead of this.prefix, so they are
    * shared by every prefix; -1 means nothing recorded.
    */
   public int getLastGKChecksumIndex() {
      return preferences.getInt(BaseSettingsFragment.version + "historical.lastGKChecksumIndexPersisted", -1);
   }

   public String getGKChecksum(int index) {
      String checksum = preferences.getString(BaseSettingsFragment.version + "historical.gkChecksums." + index, null);
      return checksum;
   }

   /**
    * Stored as an ordinal string; unset means ENGLISH, and an out-of-range ordinal makes the array
    * index throw.
    */
   public GridGenerationType getGridGenerationType() {
      String type = preferences.getString(this.prefix + "preferences.gridGenerationType", null);
      if (type == null) {
         return GridGenerationType.ENGLISH;
      } else {
         return GridGenerationType.values()[Integer.parseInt(type)];
      }
   }

   @Override
   public void saveGameState(GameRecord state, StudyItem item) {
      super.saveGameState(state, item);
      PuzzleSettings settings = (PuzzleSettings)state;
      // Current-game values are stored under keys named differently from the getters: shuffled as
      // isBaseGame, error count as targetDifficulty, depth as wordDifficulty, hint and time limits
      // as min and max word length; loadCurrentGame reads the same keys back.
      preferences.putBoolean(this.prefix + "currentGame.isBaseGame", settings.isShuffled());
      preferences.putInt(this.prefix + "currentGame.targetDifficulty", settings.getErrorCount());
      preferences.putInt(this.prefix + "currentGame.numOfCols", settings.getWidth());
      preferences.putInt(this.prefix + "currentGame.numOfRows", settings.getHeight());
      preferences.putInt(this.prefix + "currentGame.wordDifficulty", settings.getDepth());
      preferences.putInt(this.prefix + "currentGame.minWordLength", settings.getHintLimit());
      preferences.putInt(this.prefix + "currentGame.maxWordLength", settings.getTimeLimit());
      // The language here is a GridGenerationType, stored by ordinal and restored with values() in
      // loadCurrentGame.
      preferences.putInt(this.prefix + "currentGame.gridGenerationType", settings.getLanguage().ordinal());
      preferences.apply();
   }

   public int[] getGridSizes() {
      return this.gridSizes2;
   }

   public Object getBackgroundObject() {
      return this.getColorByName(this.getBackgroundColor());
   }

   public String getBackgroundColor() {
      // the tutorial shares the background of the main game
      String prefix = this.prefix;
      if (prefix.contains("tutorial_")) {
         prefix = prefix.replace("tutorial_", "");
      }

      return preferences.getString(prefix + "preferences.gridBackgroundColor", "black");
   }

   /**
    * An empty stored value is treated like a missing one and returns null.
    */
   public String getInitialBackground() {
      String background = preferences.getString(this.prefix + "preferences.initialBackground", "");
      if (background != null && background.length() > 0) {
         return background;
      } else {
         return null;
      }
   }

   public int getLastIndex() {
      return preferences.getInt(BaseSettingsFragment.version + "historical.lastIndexPersisted", -1);
   }

   public String getChecksum(int index) {
      String key = BaseSettingsFragment.version + "historical.checksums." + index;
      String checksum = preferences.getString(key, null);
      return checksum;
   }

   /**
    * Returns the text between the first slash (backslash if there is none) and the first dot. A
    * path without a dot comes back unchanged; a dot with no separator before it gives null.
    * Example: "grid_backgrounds/stone.jpg" gives "stone", while "a.b/c.jpg" gives null because the
    * first dot comes before the slash.
    */
   public String extractBackgroundName(String path) {
      String name = path;
      if (path.contains(".")) {
         int slash = path.indexOf("/");
         if (slash == -1) {
            slash = path.indexOf("\\");
         }

         int dot = path.indexOf(".");
         if (slash != -1 && slash < dot) {
            name = path.substring(slash + 1, dot);
         } else {
            name = null;
         }
      }

      return name;
   }

   /**
    * Missing values fall back to 12 columns, 11 rows, depth 2, hint limit 3, time limit 13, error
    * count 0, not shuffled, and ordinal 0 (ENGLISH).
    */
   public void loadCurrentGame(PuzzleSettings settings) {
      super.restoreGameLocale(settings);
      settings.setResumable(true);
      settings.setWidth(preferences.getInt(this.prefix + "currentGame.numOfCols", 12));
      settings.setHeight(preferences.getInt(this.prefix + "currentGame.numOfRows", 11));
      settings.setDepth(preferences.getInt(this.prefix + "currentGame.wordDifficulty", 2));
      settings.setHintLimit(preferences.getInt(this.prefix + "currentGame.minWordLength", 3));
      settings.setTimeLimit(preferences.getInt(this.prefix + "currentGame.maxWordLength", 13));
      settings.setErrorCount(preferences.getInt(this.prefix + "currentGame.targetDifficulty", 0));
      settings.setShuffled(preferences.getBoolean(this.prefix + "currentGame.isBaseGame", false));
      settings.setLanguage(GridGenerationType.values()[preferences.getInt(this.prefix + "currentGame.gridGenerationType", 0)]);
   }

   /**
    * Keeps the previous game's size when one is given, else uses the stored size strings, 12 by 11
    * by default; shuffled means mode 1. Integer.valueOf throws on non-numeric strings.
    */
   public PuzzleSettings applyDefaultGame(PuzzleSettings settings, PuzzleSettings previous) {
      super.applyDefaultCountry(settings);
      if (previous != null) {
         settings.setWidth(previous.getWidth());
         settings.setHeight(previous.getHeight());
      } else {
         settings.setWidth(Integer.valueOf(preferences.getString(this.prefix + "preferences.numOfCols", "12")));
         settings.setHeight(Integer.valueOf(preferences.getString(this.prefix + "preferences.numOfRows", "11")));
      }

      settings.setDepth(Integer.valueOf(preferences.getString(this.prefix + "preferences.wordDifficulty", "4")));
      settings.setLanguage(this.getGridGenerationType());
      settings.setErrorCount(Integer.valueOf(preferences.getString(this.prefix + "preferences.targetDifficulty", "1")));
      settings.setShuffled(this.getAdvancedMode() == 1);
      return settings;
   }

   public int getLastShortTermIndex() {
      return preferences.getInt(BaseSettingsFragment.version + "historical.lastShortTermIndexPersisted", -1);
   }

   public String getShortTermChecksum(int index) {
      String checksum = preferences.getString(BaseSettingsFragment.version + "historical.shortTermChecksums." + index, null);
      return checksum;
   }

   public SettingsItem getModeSelector() {
      return this.modeSelector;
   }

   /**
    * A file path is reduced to its name, mapped and rebuilt as "grid_backgrounds/<name>.jpg"; a
    * plain name is mapped directly; anything unmapped becomes "black". Example:
    * "grid_backgrounds/background-03.png" gives "background-03", then "brown_marble", then
    * "grid_backgrounds/brown_marble.jpg", while "orange" gives "gold".
    */
   public void updateBackground() {
      HashMap imageMap = this.getBackgroundImageMap();
      String current = this.getBackgroundColor();
      String background = null;
      if (current.contains(".")) {
         String name = this.extractBackgroundName(current);
         if (name != null) {
            background = (String)imageMap.get(name);
         }

         if (background != null) {
            background = "grid_backgrounds/" + background + ".jpg";
         }
      } else {
         background = (String)imageMap.get(current);
      }

      if (background == null) {
         background = "black";
      }

      this.setBackgroundColor(background);
      preferences.apply();
   }

   /**
    * Forces advanced mode with target difficulty 1, then rebuilds the menu to match.
    */
   public void resetAdvancedMode() {
      preferences.putString(this.prefix + "preferences.advancedMode", "2");
      preferences.putString(this.prefix + "preferences.targetDifficulty", "1");
      this.refreshMenu();
   }

   /**
    * Does nothing, and stores no list, while categoryPicker is null. Otherwise entries are All,
    * Random, then each category keyed by its own name.
    */
   public void setCategories(ArrayList categories) {
      if (this.categoryPicker != null) {
         this.categories = categories;
         this.categoryPicker.clear();
         this.categoryPicker.addTitled(LanguageIds.allCategories, "All");
         this.categoryPicker.addTitled(LanguageIds.randomCategory, "Random");
         if (categories != null) {
            Iterator iterator = categories.iterator();

            while(iterator.hasNext()) {
               String category = (String)iterator.next();
               this.categoryPicker.addKeyed(category, category);
            }
         }

      }
   }

   public void resetCategory() {
      preferences.putString(this.prefix + "preferences.categoryName", "All");
   }

   /**
    * Writes out whatever the session left pending.
    */
   @Override
   public void onSessionEnd() {
      preferences.apply();
   }

   @Override
   public void onGameEnd() {
      // Sends the advanced-mode model's change notice again through its settings wrapper.
      this.advancedModeModel.getSettingsWrapper().onChanged(this.advancedModeModel);
   }

   /**
    * Stores the checksum and marks its index as the latest, which getLastGKChecksumIndex then
    * returns.
    */
   public void setGKChecksum(String checksum, int index) {
      preferences.putString(BaseSettingsFragment.version + "historical.gkChecksums." + index, checksum);
      preferences.putInt(BaseSettingsFragment.version + "historical.lastGKChecksumIndexPersisted", index);
   }

   public void setChecksum(String checksum, int index) {
      preferences.putString(BaseSettingsFragment.version + "historical.checksums." + index, checksum);
      preferences.putInt(BaseSettingsFragment.version + "historical.lastIndexPersisted", index);
   }

   public PuzzleSettings storeGameSettings(PuzzleSettings settings) {
      // Read before writing so the comparison below sees the old mode against the new one.
      int previousMode = this.getAdvancedMode();
      // In mode 1 only the target difficulty is remembered; in mode 2 the size and word difficulty
      // are remembered instead.
      if (settings.isShuffled()) {
         preferences.putString(this.prefix + "preferences.targetDifficulty", Integer.toString(settings.getErrorCount()));
      } else {
         preferences.putString(this.prefix + "preferences.numOfCols", Integer.toString(settings.getWidth()));
         preferences.putString(this.prefix + "preferences.numOfRows", Integer.toString(settings.getHeight()));
         preferences.putString(this.prefix + "preferences.wordDifficulty", Integer.toString(settings.getDepth()));
      }

      boolean advancedOnly = GameCatalog.getLastGame().id == 29;
      preferences.putString(this.prefix + "preferences.advancedMode", advancedOnly ? "2" : (settings.isShuffled() ? "1" : "2"));
      preferences.apply();
      // The menu is rebuilt only when the mode actually changed.
      if (previousMode != this.getAdvancedMode()) {
         this.refreshMenu();
      }

      return settings;
   }

   public void setShortTermChecksum(String checksum, int index) {
      preferences.putString(BaseSettingsFragment.version + "historical.shortTermChecksums." + index, checksum);
      preferences.putInt(BaseSettingsFragment.version + "historical.lastShortTermIndexPersisted", index);
   }

   /**
    * "All" leaves settings untouched. Otherwise the generator gets the stored choice, which may be
    * "Random", and the seed gets the category actually used.
    */
   public void applyCategory(PuzzleSettings settings) {
      String selected = preferences.getString((this.prefix + "preferences.categoryName"), "All");
      if (!selected.equals("All")) {
         String current = preferences.getString((this.prefix + "currentGame.categoryName"), "All");
         String category = selected;
         if (selected.equals("Random")) {
            // Example: categories [A, B] with current A keeps drawing until it gets B; a
            // single-item list accepts a repeat, and an empty or null list gives a null seed.
            if (this.categories != null && this.categories.size() > 0) {
               // pick a category other than the current one when there is a choice
               do {
                  Random random = new Random();
                  category = (String)this.categories.get(random.nextInt(this.categories.size()));
               } while(category.equals(current) && this.categories.size() > 1);
            } else {
               category = null;
            }
         }

         settings.setGenerator(selected);
         settings.setSeed(category);
      }
   }

   /**
    * Stores "All" only when no category was ever saved, so an existing choice is kept.
    */
   public void ensureCategory() {
      String category = preferences.getString(this.prefix + "preferences.categoryName", null);
      if (category == null) {
         preferences.putString(this.prefix + "preferences.categoryName", "All");
      }

   }

   /**
    * Chooses a starting background, stores it as both the current and the initial background, and
    * applies the change.
    */
   public void randomizeBackground() {
      Config.DeviceSize deviceSize = Platform.instance.getConfig().screenType;
      int gameId = GameCatalog.getLastGame().id;
      String background;
      // Excluded games get black and game 31 gets grey; other games draw a roll from 0 to 5 and
      // pick by device size.
      if (CharClassifier.isExcluded(gameId)) {
         background = "black";
      } else if (gameId != 31) {
         Random random = new Random();
         int roll = random.nextInt(6);
         // Large tablets show beach for rolls 0 to 2 and bubbles otherwise; small tablets show
         // beach or blue marble; small phones always show leather; other sizes show grey.
         switch(deviceSize) {
         case LARGE_TABLET:
            if (roll <= 2) {
               background = "grid_backgrounds/beach_full.png";
            } else {
               background = "grid_backgrounds/bubbles_full.jpg";
            }
            break;
         case SMALL_TABLET:
            if (roll <= 2) {
               background = "grid_backgrounds/beach_full.png";
            } else {
               background = "grid_backgrounds/blue_marble.jpg";
            }
            break;
         case LARGE_PHONE:
            if (gameId == 9) {
               // Each "break pick" skips the beach assignment at the end of the block, so only
               // roll 0 reaches it; roll 5 gives white for game 9 but black for other games.
               pick: {
                  if (roll != 0) {
                     if (roll == 1) {
                        background = "grid_backgrounds/water.jpg";
                        break pick;
                     }

                     if (roll == 2) {
                        background = "grid_backgrounds/wood_planks.jpg";
                        break pick;
                     }

                     if (roll == 3) {
                        background = "grid_backgrounds/bubbles_full.jpg";
                        break pick;
                     }

                     if (roll == 4) {
                        background = "grid_backgrounds/brown_tile.jpg";
                        break pick;
                     }

                     background = "white";
                     break pick;
                  }

                  background = "grid_backgrounds/beach_full.png";
               }
            } else if (roll == 0) {
               background = "grid_backgrounds/beach_full.png";
            } else if (roll == 1) {
               background = "grid_backgrounds/water.jpg";
            } else if (roll == 2) {
               background = "grid_backgrounds/wood_planks.jpg";
            } else if (roll == 3) {
               background = "grid_backgrounds/bubbles_full.jpg";
            } else if (roll == 4) {
               background = "grid_backgrounds/brown_tile.jpg";
            } else {
               background = "black";
            }
            break;
         case SMALL_PHONE:
            background = "grid_backgrounds/leather.jpg";
            break;
         default:
            background = "grey";
         }
      } else {
         background = "grey";
      }

      preferences.putString(this.prefix + "preferences.gridBackgroundColor", background);
      preferences.putString(this.prefix + "preferences.initialBackground", background);
      // The list background is reset to white unless the selected game has id 3.
      if (GameCatalog.getSelectedGame().id != 3) {
         preferences.putString(this.prefix + "preferences.listbackground", "white");
      }

      preferences.apply();
   }

   /**
    * Stores the finished game's size and generation type as preference strings, resets mode and
    * difficulty, resets the category when the game has none, then picks a new background.
    */
   public void persistGame(GameRecord state) {
      PuzzleSettings settings = (PuzzleSettings)state;
      preferences.putString(this.prefix + "preferences.numOfCols", Integer.toString(settings.getWidth()));
      preferences.putString(this.prefix + "preferences.numOfRows", Integer.toString(settings.getHeight()));
      preferences.putString(this.prefix + "preferences.gridGenerationType", Integer.toString(settings.getLanguage().ordinal()));
      boolean advancedOnly = GameCatalog.getLastGame().id == 29;
      // Game 29 goes back to mode 2, every other game to mode 1, with target difficulty reset to
      // "1".
      preferences.putString(this.prefix + "preferences.advancedMode", advancedOnly ? "2" : "1");
      preferences.putString(this.prefix + "preferences.targetDifficulty", "1");
      if(!GameCatalog.getSelectedGame().hasCategories()) {
         preferences.putString(this.prefix + "preferences.categoryName", "All");
      }

      // randomizeBackground also calls apply, which writes out the values set above.
      this.randomizeBackground();
      this.setGameSource(GameCatalog.getLastGame().id == 29);


   }

   public void setAdvancedMode(int mode) {
      if(GameCatalog.getLastGame().id == 29) {
         return;
      }

      preferences.putString(this.prefix + "preferences.advancedMode", Integer.toString(mode));
   }

   /**
    * Writes the tutorial key too, so the tutorial follows the main background.
    */
   public void setBackgroundColor(String color) {
      preferences.putString(this.prefix + "preferences.gridBackgroundColor", color);
      preferences.putString("tutorial_preferences.gridBackgroundColor", color);
   }

   public abstract void addAdvancedModeOptions(SettingsGroup group, int mode);

   public abstract String[] getCategoryNames();

   public abstract TextSize createGridModel();

   /**
    * Fills the preferences a first start leaves unset; runs each time the preferences load.
    */
   public abstract void onInitialLoad();

   /**
    * Whether the current game was solved, kept so the view can show it finished after a restart.
    */
   public boolean isSolved() {
      return preferences.getBoolean(this.prefix + "currentGame.solved", false);
   }

   public void setSolved(boolean solved) {
      preferences.putBoolean(this.prefix + "currentGame.solved", solved);
   }

   /**
    * Grid choice of the size menu: mode 1 a preset size (setGridIndex), mode 2 a custom size.
    */
   public void setGridMode(int mode) {
      preferences.putString(this.prefix + "preferences.gridMode", Integer.toString(mode));
   }

   public void setGridIndex(int index) {
      preferences.putString(this.prefix + "preferences.gridIndex", Integer.toString(index));
   }

   /**
    * Writes out the changes made so far.
    */
   public void save() {
      preferences.apply();
   }
}
