/*
 * Runs a puzzle or quiz game screen: it holds the current game, the list of saved games and the
 * coin, hint, bonus and game-over popups around it. The static activeGames and activeGamesById
 * hold saved games shared by every view. addActiveGame keeps them in rank order and onGamesLoaded
 * rebuilds them from the server. initialize wires the server listener, wallet, toolbar, HUD and
 * popups that later methods use. Games start from loadOrCreateGame or loadSavedGame and pass
 * through setCurrentGame; a shared one-second save ticker then calls checkGameOver, and
 * showGameOver hands the player to GameOverListener. Subclasses supply game creation, state
 * restore, hints and redraw through the abstract methods.
 */
package app.screen;

import app.protocol.MessageListener;
import app.protocol.Message;
import app.game.BinaryBuffer;
import app.game.GameSettings;
import app.games.Config;
import app.games.GameCatalog;
import app.games.GameRules;
import app.games.LaunchState;
import app.games.Settings;
import app.games.TutorialOverlay;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.grid.GridColumn;
import app.lang.Language;
import app.lang.LanguageManager;
import app.paging.TabBar;
import app.pack.PackItem;
import ads.core.Analytics;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.Resettable;
import ads.core.Scorer;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.promo.CloseListener;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.promo.CountdownDialog;
import app.promo.DailyOfferDialog;
import app.promo.OptionPopup;
import app.quiz.ServiceRegistry;
import app.quiz.CoinWallet;
import app.quiz.StateBlob;
import app.quiz.GameRecord;
import app.quiz.HintStock;
import app.quiz.ItemGroup;
import app.quiz.Achievement2;
import app.quiz.NodeTree;
import app.quiz.PurchaseManager;
import app.quiz.RankedEntry;
import app.quiz.ServerConnection;
import app.quiz.StoreListener;
import app.quiz.StudyItem;
import app.quiz.TierManager;
import app.quiz.TimeFormat;
import app.supporter.CategoryPage;
import app.supporter.FreeCoinsScreen;
import app.supporter.GameHud;
import app.supporter.GameListScreen;
import app.supporter.HighScoreScreen;
import app.supporter.LevelMapPage;
import app.supporter.LoadGameScreen;
import app.supporter.NodeListPage;
import app.ui.Visitable;
import app.ui.ClickableWidget;
import app.ui.TextButton;
import app.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public abstract class BaseGameView extends GameView implements StoreListener, Scorer, CloseListener, CoinWallet.DepletedListener, Resettable {
   /**
    * Both popups are static, so every view shares one bonus-offer dialog and one daily-bonus
    * dialog. showBonusOffer builds the first only once; DailyBonusTimer.tick builds a new daily
    * dialog each time it fires.
    */
   private static OptionPopup bonusOfferDialog;
   private static OptionPopup dailyBonusDialog;
   /**
    * Epoch millis before which showBonusOffer stays silent. 0 means it has not yet been read from
    * GameSettings; BonusOfferListener sets it one day (86,400,000 ms) ahead.
    */
   private static long bonusOfferExpiry;
   /**
    * The one save ticker for all views. startSaveTicker cancels whatever is held here before
    * scheduling its own, and cancelSaveTicker and showGameOver stop it.
    */
   protected static TaskHandle loadingTimer;
   /**
    * While set, loadOrCreateGame does not switch to a saved game that matches a changed key.
    */
   protected static boolean suppressSaves;
   /**
    * Saved games in ascending rank order, so indexOfGame can stop at the first larger rank.
    * activeGamesById maps the same entries by rank, and the two must change together.
    */
   protected static ArrayList activeGames = new ArrayList();
   protected static HashMap activeGamesById = new HashMap();
   protected TextButton playButton;
   protected TextButton nextGameButton;
   /**
    * Set by showGameOver when an interstitial should run as the game-over popup is answered;
    * GameOverListener consumes it.
    */
   private boolean showAdOnClose;
   private boolean adShopVisited;
   /**
    * Epoch millis of the next daily bonus; 0 means it has not yet been read from GameSettings.
    */
   private long dailyBonusExpiry;
   DailyBonusTimer dailyBonusTask;
   /**
    * Set when the player chose the video in the daily bonus popup, so the next onAdResult pays
    * bonusCoins * 2. TripleRewardReset clears it two seconds after onHide.
    */
   private boolean tripleRewardPending;
   /**
    * Changed through setCurrentGame so that the HUD shows the same game.
    */
   protected StudyItem currentGame;
   protected ItemGroup gameSet;
   protected ServerConnection gameStore;
   protected GameRecord currentKey;
   /**
    * When true, NewGameClick brings this view forward but does not start a game.
    */
   protected boolean newGameDisabled;
   private PanelScreen highScoresView;
   /**
    * Ticks counted by RefreshTicker; at 40 it cancels refreshTicker and goes back to 0.
    */
   int refreshCount;
   private TaskHandle refreshTicker;
   private boolean autoRefresh;
   private GameListScreen gameListController;
   private LoadGameScreen gameListView;
   private BasePage levelPage;
   private app.supporter.StorePage shopPage;
   private int turnProductId;
   private boolean turnCoins;
   private String turnSource;
   protected OptionPopup gameOverPopup;
   private OptionPopup purchasePopup;
   private CountdownDialog countdownDialog;
   private DailyOfferDialog offerDialog;
   private OptionPopup hintPopup;
   private OptionPopup currencyPopup;
   /**
    * Hint chosen in showHintPrompt. It is held until the player pays with coins (HintListener
    * option 0) or a rewarded video finishes (onAdResult), and is 0 once consumed or cancelled.
    */
   private int pendingHint;
   /**
    * Coins a rewarded video will add for the pending hint. 0 means no hint is waiting on a video,
    * and onAdResult then pays settings.rewardCoins instead.
    */
   protected int bonusAmount;
   protected CoinWallet currencyManager;
   protected HintStock gameCoins;
   protected TextButton menuCoinsButton;
   /**
    * Observers fed by onStoreConnected, onStoreUpdate and onStoreDisconnected. initialize adds the
    * wallet, purchase manager and hint stock for the last game's view.
    */
   private ArrayList listeners = new ArrayList();
   private Random random = new Random();
   private boolean showHud;
   protected GameSettings gameState;
   /**
    * False once the player ticks "don't ask again" in the hint popup; onHide re-reads it from
    * GameSettings.
    */
   protected boolean confirmHints;
   protected boolean clockHidden;
   private String selectedFont;
   /**
    * Achievements built in the constructor, one per settings slot. It stays null when there are no
    * slots or no ServiceRegistry, and reportAchievements then reports nothing.
    */
   private ArrayList pendingAwards;
   private ArrayList toolbarButtons;

   public BaseGameView(String viewName, GameSettings state, boolean showHud) {
      super(viewName, state);
      Settings lastGame = GameCatalog.getLastGame();
      this.showHud = showHud;
      this.gameState = state;
      // Without settings only confirmHints is set, so the achievement list stays null.
      if (state == null) {
         this.confirmHints = true;
      } else {
         // Tier setup runs for the key prefix "aa." or for selected game id 31. Its second
         // argument is true only before the defaults are marked set.
         if (state.getKeyPrefix().equals("aa.") || GameCatalog.getSelectedGame().id == 31) {
            TierManager.initTier(state, !state.isInitialDefaultParamsSet());
         }

         state.onSessionStart();
         // The flag is read before it is marked, so the first run marks defaults and later runs
         // migrate the old interface setting instead; the two never happen in the same run.
         if (!state.isInitialDefaultParamsSet()) {
            state.markInitialDefaultsSet();
         } else {
            state.migrateOldInterfaceSetting();
         }

         state.loadHighScores();
         state.ensureButtonColor();
         this.clockHidden = state.isClockHidden();
         this.confirmHints = !state.isDoNotConfirmHintUse();
         this.selectedFont = state.getSelectedFont();
         // One achievement per slot, named by a prefix plus a four-digit level. Slot index 0 is
         // level 1, so for last game id 25, 27 or 29 the first id is "CW0001", and otherwise it is
         // the last game's code followed by "0001".
         int slots = this.settings.slotCount;
         if (slots > 0 && ServiceRegistry.get() != null) {
            this.pendingAwards = new ArrayList();

            for (int i = 0; i < slots; ++i) {
               int code = lastGame.id;
               String prefix = code != 25 && code != 27 && code != 29 ? lastGame.code : "CW";
               String levelId = prefix + this.formatLevel(i + 1);
               this.pendingAwards.add(new Achievement2(levelId, 0));
            }

            // Loads stored progress into the Achievement2 objects, which reportAchievements later
            // updates.
            ServiceRegistry.get().loadAchievements(this.pendingAwards);
         }
      }

   }

   /**
    * The map entry goes in first, then the list position comes from indexOfGame in insert mode.
    * With ranks [3,7,9], adding 8 gets index 1 (rank 7) and goes in at 2, giving [3,7,8,9]. Adding
    * 7 replaces the entry at 1, adding 10 gets -1 and is appended, and adding 1 gets -2 and goes
    * to the front.
    */
   protected static void addActiveGame(RankedEntry entry) {
      activeGamesById.put(entry.rank, entry);
      int index = indexOfGame(entry.rank, true);
      if (index >= 0) {
         RankedEntry existing = (RankedEntry) activeGames.get(index);
         if (entry.rank == existing.rank) {
            activeGames.set(index, entry);
         } else if (index + 1 < activeGames.size()) {
            activeGames.add(index + 1, entry);
         } else {
            activeGames.add(entry);
         }
      } else if (index == -1) {
         activeGames.add(entry);
      } else {
         activeGames.add(0, entry);
      }

   }

   private boolean tryPlayFirstUnfinished(ItemGroup group) {
      // Passing -2 makes tryPlaySlotFrom begin at cell 0 of the pack that findGameSlot picks
      // without checking layout. The result is false when no pack is found or every cell is
      // filled.
      return this.tryPlaySlotFrom(this.findGameSlot(group, false), -2);
   }

   public static void addActiveGames(ArrayList games) {
      // Each entry goes through addActiveGame, so input order does not matter and an entry with an
      // existing rank replaces the old one.
      if (activeGames != null) {
         for (RankedEntry e : (ArrayList<RankedEntry>) games) {
            addActiveGame(e);
         }
      }
   }

   private boolean tryPlaySlotFrom(PackItem pack, int startIndex) {
      if (pack != null) {
         int last = pack.getCount();
         // startIndex is the last played cell: -1 or more resumes after it (4 starts at 5), and
         // anything lower starts at 0.
         int i = startIndex >= -1 ? startIndex + 1 : 0;

         while (i < last) {
            if (!pack.isCellFilled(i)) {
               // Requests the first unfilled cell, with the pack position plus the cell index as
               // game id and the pack position as level. True means a request was sent.
               this.gameStore.requestGame(this.settings.code, pack.getGroupCode(), null, pack.getPosition() + i, pack.getPosition(), 0);
               return true;
            }

            ++i;
         }
      }

      return false;
   }

   private RankedEntry createSavedGame(StudyItem item) {
      // The list entry takes the game's current interval as rank, plus its schedule id, category
      // name and base score.
      return new RankedEntry(item.getCurrentInterval(), item.getScheduleId(), item.getCategoryName(), item.getBaseScore());
   }

   /**
    * Finds the newest saved game in activeGames for the last game that matches key. An entry
    * counts when it carries data, is not the locally stored temporary game and shares the current
    * language. Entries with extras count only while unfinished (total count below max level).
    * addIfMatch stamps each match with its due time and the latest stamp wins; the result is null
    * when there is no view or no match.
    */
   private RankedEntry findBestGame(GameRecord key) {
      Settings lastGame = GameCatalog.getLastGame();
      BaseGameView view = this.getGameFor(lastGame.code);
      RankedEntry best = null;
      if (view == null) {
         return null;
      }

      String langCode = LanguageManager.getCurrentLangCode();
      ArrayList games = activeGames;
      if (games != null) {
         // Refreshes the temporary flags and saves the index before the scan, so the flags and the
         // stored index agree.
         this.refreshGameList(this.settings.code, games);
         ArrayList matches = new ArrayList();

         for (int i = activeGames.size() - 1; i >= 0; --i) {
            RankedEntry saved = (RankedEntry) activeGames.get(i);
            if (lastGame.code.equals(saved.name) && saved.entries != null && !this.isTemporary(saved)) {
               GameRecord savedKey = view.createGameKey();
               // Type 2 marks an entry with extra state blocks and type 3 one without.
               // loadSavedGame makes the same choice before readSettings.
               if (saved.extras != null) {
                  savedKey.setType(2);
               } else {
                  savedKey.setType(3);
               }

               // Block 0 holds the key settings followed by the legacy game data, read in that
               // order from one buffer.
               BinaryBuffer buffer = new BinaryBuffer(saved.entries[0].data);
               savedKey.readSettings(buffer);
               if (savedKey.getLanguageCode().equals(langCode)) {
                  if (saved.extras == null) {
                     StudyItem liveGame = view.createGame(savedKey);
                     liveGame.readLegacy(buffer);
                     this.addIfMatch(key, savedKey, liveGame, saved, matches);
                  } else {
                     StudyItem liveGame = view.createGame(savedKey);
                     liveGame.readLegacy(buffer);
                     liveGame.readState(new BinaryBuffer(saved.extras[0].data));
                     if (liveGame.getTotalCount() < liveGame.getMaxLevel()) {
                        this.addIfMatch(key, savedKey, liveGame, saved, matches);
                     }
                  }
               }
            }
         }

         for (RankedEntry candidate : (ArrayList<RankedEntry>) matches) {
            if (best == null || best.timestamp < candidate.timestamp) {
               best = candidate;
            }
         }
      }

      return best;
   }

   /**
    * With titleId 0 and bestScore 120, the result is the required-coins label (required-points
    * outside coin play) followed by ": 120". With a titleId, the template's XXX, YYY and WWW are
    * filled, and so is ZZZ when currentScoreLabelId is positive.
    */
   private String buildMessage(int titleId, int bestScore, int currentScore, int bestScoreLabelId, int currentScoreLabelId) {
      String prefix = this.settings.coinMode ? Platform.instance.getString(LanguageIds.requiredCoins) + ": " : Platform.instance.getString(LanguageIds.requiredPoints) + ": ";
      String body;
      if (titleId > 0) {
         body = Platform.instance.getString(titleId).replace("XXX", Integer.toString(bestScore)).replace("YYY", Platform.instance.getString(bestScoreLabelId)).replace("WWW", Integer.toString(currentScore));
         if (currentScoreLabelId > 0) {
            body = body.replace("ZZZ", Platform.instance.getString(currentScoreLabelId));
         }
      } else {
         body = Integer.toString(bestScore);
      }

      return prefix + body;
   }

   /**
    * Persists one of the two unlocked-item lists that addUnlockedItems reads back into a group.
    */
   private void toggleAutoSave(boolean enabled) {
      if (enabled) {
         this.gameState.saveSpecialChecksums2();
      } else {
         this.gameState.saveSpecialChecksums();
      }

   }

   /**
    * Text of the video row in the purchase popup and in the hint popup's extra row.
    */
   public static String getTitleLine() {
      return Platform.instance.getString(LanguageIds.watchVideo) + ", " + Platform.instance.getString(LanguageIds.getCoinsNow);
   }

   public static String getSubtitle() {
      return Platform.instance.getString(LanguageIds.buy) + " " + Platform.instance.getString(LanguageIds.coinsUnit);
   }

   /**
    * The map decides: a rank that is not in the map leaves the list untouched. The list is
    * searched in exact mode, so only an equal rank is removed.
    */
   public static void removeActiveGame(int rank) {
      RankedEntry game = (RankedEntry) activeGamesById.remove(rank);
      if (game != null) {
         int index = indexOfGame(rank, false);
         if (index >= 0) {
            activeGames.remove(index);
         }

         activeGamesById.remove(rank);
      }

   }

   /**
    * Here the list decides: an entry leaves both structures only when its rank is found in
    * activeGames.
    */
   public static void removeActiveGames(ArrayList games) {
      if (activeGames != null) {
         for (RankedEntry e : (ArrayList<RankedEntry>) games) {
            int index = indexOfGame(e.rank, false);
            if (index >= 0) {
               activeGames.remove(index);
               activeGamesById.remove(e.rank);
            }
         }
      }
   }

   /**
    * Restores the stored game as current and force-uploads it, so it is saved before
    * loadOrCreateGame moves on to another game.
    */
   private void saveAndSwitch(GameRecord savedKey) {
      this.restoreGame(savedKey);
      this.saveCurrentGame(true);
   }

   /**
    * Zero-pads to four digits: 7 gives "0007", 42 gives "0042" and 123 gives "0123"; 1000 and
    * above are left as they are.
    */
   private String formatLevel(int level) {
      if (level < 10) {
         return "000" + level;
      } else if (level < 100) {
         return "00" + level;
      } else {
         return level < 1000 ? "0" + level : Integer.toString(level);
      }
   }

   /**
    * Saves through toggleAutoSave(true) when any id in the list is an entry known to ItemGroup. A
    * null list does nothing, and the added flag is not consulted.
    */
   private void notifyGameReady(ArrayList ids, boolean added) {
      if (ids != null) {
         boolean found = false;

         for (Integer id : (ArrayList<Integer>) ids) {
            if (ItemGroup.containsEntry(id, true)) {
               found = true;
            }
         }

         if (found) {
            this.toggleAutoSave(true);
         }
      }

   }

   private PackItem findNextPlayable(PackItem current) {
      ArrayList children = ItemGroup.getGroup(current.getGroupCode()).getEntries();
      int i;

      // Finds current by identity among its group's entries and resumes after it. If current is
      // absent, this loop ends at the size and the method returns null.
      for (i = 0; i < children.size(); ++i) {
         if (children.get(i) == current) {
            ++i;
            break;
         }
      }

      for (; i < children.size(); ++i) {
         PackItem c = (PackItem) children.get(i);
         // The next entry must be available and not blocked for this title and version.
         if (c.isAvailable() && !c.isBlocked(GameCatalog.title, GameCatalog.versionCode, -1, 0)) {
            return c;
         }
      }

      return null;
   }

   public static void setSuppressSaves(boolean suppressed) {
      suppressSaves = suppressed;
   }

   private void showPurchasePrompt(String coinsMessage, boolean autoPrompt) {
      // Restricted games show only the restriction text; other games show "not enough coins"
      // followed by the required amount.
      String message = GameCatalog.getLastGame().restricted ? Platform.instance.getString(LanguageIds.purchasesRestricted) : Platform.instance.getString(LanguageIds.notEnoughCoins) + ".\n" + coinsMessage;
      this.purchasePopup.setTitle(message);
      this.purchasePopup.setRowText(0, getSubtitle());
      this.purchasePopup.setRowText(2, getCoinsLine());
      // The video row needs billing to be connected or not yet initialized, the two cases in which
      // showRewardedVideo acts.
      this.purchasePopup.setRowVisible(2, Platform.instance.getBilling().isConnected() || !Platform.instance.getBilling().isInitialized());
      this.purchasePopup.setRowVisible(3, GameCatalog.cacheReady);
      if (GameCatalog.cacheReady) {
         this.purchasePopup.setRowText(3, getTitleLine());
      }

      // When the countdown dialog can make its offer, it replaces the purchase popup.
      if (this.countdownDialog.canAutoOffer()) {
         this.countdownDialog.startCountdown(Platform.instance.getString(LanguageIds.notEnoughCoins), this, false, autoPrompt);
      } else {
         Events.Tracker.showModalPopup(this.purchasePopup);
      }

   }

   // Index of the game with this rank; with forInsert, the index to insert after.
   // -1 means it belongs at the end, -2 at the front.
   private static int indexOfGame(int rank, boolean forInsert) {
      for (int i = 0; i < activeGames.size(); ++i) {
         int existingRank = ((RankedEntry) activeGames.get(i)).rank;
         if (existingRank == rank) {
            return i;
         }

         // A larger rank ends the search because the list is ascending. At i 0 there is no earlier
         // entry to insert after, so the caller is sent to the front.
         if (existingRank > rank) {
            if (forInsert && i > 0) {
               return i - 1;
            }

            return -2;
         }
      }

      return -1;
   }

   private void startDailyBonusTimer() {
      DailyBonusTimer timer = this.dailyBonusTask;
      if (timer == null) {
         // The expiry is read from GameSettings once. A timer is created only when the expiry is
         // unset or already past, so after a claim nothing starts until the stored time arrives.
         if (this.dailyBonusExpiry == 0L) {
            this.dailyBonusExpiry = this.gameState.getDailyBonusTime();
         }

         if (this.dailyBonusExpiry <= 0L || System.currentTimeMillis() >= this.dailyBonusExpiry) {
            (this.dailyBonusTask = new DailyBonusTimer()).start();
         }
      } else {
         // An existing timer resumes with whatever delay it has left.
         timer.start();
      }

   }

   public static String getCoinsLine() {
      // With rewardCoins 25 the line reads "earn free coins (+25 coins)" in the current language.
      int amount = GameCatalog.getSelectedGame().rewardCoins;
      return Platform.instance.getString(LanguageIds.earn) + " " + Platform.instance.getString(LanguageIds.freeCoins) + " (+" + amount + " " + Platform.instance.getString(LanguageIds.coinsUnit) + ")";
   }

   /**
    * For settings id 27 the timed flag comes from GameRules for the last game's id; any other view
    * uses its own timed flag. It gates the best-time handling in checkGameOver and the high-scores
    * row of the game-over popup.
    */
   private boolean isBonusEnabled() {
      Settings current = this.settings;
      if (current.id != 27) {
         return current.timed;
      }

      return GameRules.isTimedGame(GameCatalog.getLastGame().id);
   }

   private void addIfMatch(GameRecord requestKey, GameRecord savedKey, StudyItem liveGame, RankedEntry saved, ArrayList matches) {
      // Both key equality and the subclass's isSavedGameMatch must hold. The entry's timestamp is
      // then overwritten with the game's due time so that findBestGame can pick the newest.
      if (requestKey.equals(savedKey) && this.isSavedGameMatch(savedKey, requestKey)) {
         saved.timestamp = liveGame.getDueTime();
         matches.add(saved);
      }

   }

   /**
    * Used when there is no current game: requests the first or last saved game. It returns true
    * whenever the list has entries, even when that game is already current and nothing is
    * requested.
    */
   private boolean playEdgeGame(boolean first) {
      ArrayList games = activeGames;
      if (games != null && games.size() > 0) {
         int index = first ? 0 : activeGames.size() - 1;
         RankedEntry entry = (RankedEntry) activeGames.get(index);
         StudyItem game = this.currentGame;
         if (game == null || game.getCurrentInterval() != entry.rank) {
            this.gameStore.requestGame(this.settings.code, entry.name, null, entry.rank, entry.level, 0);
         }

         return true;
      }

      return false;
   }

   public void playCurrentOrNew() {
      // Steps forward through the saved games, then redraws this view.
      this.playAdjacentGame(true);
      Events.Tracker.invalidateView(this);
   }

   @Override
   public void addMenuItems(ArrayList labels, ArrayList icons, ArrayList actions) {
      super.addMenuItems(labels, icons, actions);
      Settings lastGame = GameCatalog.getLastGame();
      // The three lists stay parallel, each label, icon and action going in at the same index.
      // Sub-games append the new-game item and other views put it first; the next-game item then
      // goes in front of it.
      if (lastGame.allowNewGame) {
         if (this.settings.isSubGame()) {
            labels.add(this.getNewGameLabel());
            icons.add("game/new_game.png");
            actions.add(new NewGameClick());
         } else {
            labels.add(0, this.getNewGameLabel());
            icons.add(0, "game/new_game.png");
            actions.add(0, new NewGameClick());
         }

         if (lastGame.allowNewGame && this.settings.coinMode && lastGame.continuousPlay) {
            labels.add(0, LanguageIds.nextGame);
            icons.add(0, "game/next_game.png");
            actions.add(0, new NextGameClick());
         }
      }

      // Every view except settings id 1 gets a load-game item at the end.
      if (this.settings.id != 1) {
         labels.add(LanguageIds.loadGame);
         icons.add("game/load_game.png");
         actions.add(new LoadGameClick());
      }

   }

   public void showBonusOffer() {
      // The stored expiry is read once while the static copy is 0. The offer shows when the expiry
      // is still 0, negative or past. The dialog is built on first use with this view's superBonus
      // and is then kept for all views.
      if (bonusOfferExpiry == 0L && (bonusOfferExpiry = this.gameState.getBonusOfferTime()) == 0L || bonusOfferExpiry <= 0L || System.currentTimeMillis() >= bonusOfferExpiry) {
         if (bonusOfferDialog == null) {
            bonusOfferDialog = new OptionPopup(this, 1, false, false, new BonusOfferListener());
            String message = String.format(Platform.instance.getString(LanguageIds.bonusOffer) + "\n" + Platform.instance.getString(LanguageIds.bonusOfferDetails), this.settings.superBonus);
            bonusOfferDialog.setTitle(message);
            bonusOfferDialog.setRowTextId(0, LanguageIds.ok);
         }

         Events.Tracker.showModalPopup(bonusOfferDialog);
      }

   }

   protected void loadOrCreateGame(boolean forceNew, boolean skipSaved) {
      GameRecord savedKey = this.gameState.createGameState();
      int savedId = this.gameState.getGameId();
      GameSettings state = this.gameState;
      TutorialOverlay tutorial = this.getTutorial();
      boolean restart = false;
      // currentKey is the key the next game will use; a tutorial gets its own variant of it.
      this.currentKey = state.createGameStateFor(tutorial != null);
      // A switch to a saved game needs all of these: a game was stored, saved games are not
      // skipped, the requested key differs, no restore or tutorial is running, a current game
      // exists if GameCatalog requires one, saves are not suppressed and continuous mode is off.
      if (savedId != 0 && !skipSaved && this.isKeyChanged(savedKey) && !LaunchState.isRestoring && this.getTutorial() == null && (!GameCatalog.requireCurrentGame || this.currentGame != null) && !suppressSaves && !this.gameState.isContinuousMode()) {
         RankedEntry best = this.findBestGame(this.currentKey);
         // A match is requested from the server after the stored game is saved; without a match a
         // new game is forced.
         if (best != null) {
            if (savedId != 0 && this.currentGame == null) {
               this.saveAndSwitch(savedKey);
            }

            this.gameStore.requestGame(this.settings.code, best.name, null, best.rank, 0, 0);
            return;
         }

         forceNew = true;
      }

      boolean continuous = this.gameState.getContinuousLevel() > 0;
      // The stored game is restored only when no new game is forced and whether its continuous
      // level is positive agrees with the continuous-mode flag. Otherwise the stored game is saved
      // and a new one is created, starting from the beginning only when no game was stored.
      if (!forceNew && savedId != 0 && continuous == this.gameState.isContinuousMode()) {
         this.restoreGame(savedKey);
      } else {
         if (savedId != 0 && this.currentGame == null) {
            this.saveAndSwitch(savedKey);
         }

         this.createNewGame(savedId == 0 ? true : restart);
      }

   }

   protected void playAdjacentGame(boolean forward) {
      if (this.currentGame == null && this.playEdgeGame(forward)) {
         return;
      }

      // A sub-game asks the tracker's main game view which game codes it accepts.
      BaseGameView host = this.settings.isSubGame() ? (BaseGameView) Events.Tracker.getGameView() : this;
      ArrayList games = activeGames;
      if (games != null && games.size() > 0) {
         // The current game's insert position is the starting point, so a game not in the list
         // starts next to where it would go.
         int index = indexOfGame(this.currentGame.getCurrentInterval(), true);
         int tries = 0;
         RankedEntry entry;

         while (true) {
            // Each entry is tried at most once. If a full circle finds nothing that
            // host.acceptsGame allows, nothing is requested.
            if (tries >= activeGames.size()) {
               entry = null;
               break;
            }

            if (index >= 0) {
               // Wraps in both directions. With 3 games, forward from index 2 gives 0, and
               // backward from 0 gives -1 % 3 = -1 in Java, which is reset to 2.
               index = (index + (forward ? 1 : -1)) % activeGames.size();
               if (index == -1) {
                  index = activeGames.size() - 1;
               }
            } else if (forward) {
               index = 0;
            } else {
               index = activeGames.size() - 1;
            }

            entry = (RankedEntry) activeGames.get(index);
            if (host.acceptsGame(entry.name)) {
               break;
            }

            ++tries;
         }

         if (entry != null) {
            this.gameStore.requestGame(this.settings.code, entry.name, null, entry.rank, entry.level, 0);
         }
      }
   }

   public void setItemUnlocked(int itemId, boolean unlocked, String groupCode) {
      // Unlocking saves through saveSpecialChecksums2 and locking through saveSpecialChecksums.
      ItemGroup.getGroup(groupCode).setUnlocked(itemId, unlocked);
      this.toggleAutoSave(unlocked);
   }

   public void playNextGame() {
      StudyItem game = this.currentGame;
      PackItem pack;
      if (game == null) {
         pack = null;
      } else {
         pack = game.resolveSchedule();
      }

      // Without a schedule pack, play moves to the first open cell of the "UC" group, or to the
      // level page when none is free.
      if (pack == null) {
         if (!this.tryPlayFirstUnfinished(ItemGroup.getGroup("UC"))) {
            this.showLevelPage(this);
         }
      } else if (!this.tryPlaySlotFrom(pack, this.currentGame.getBaseScore())) {
         PackItem next = this.findNextPlayable(pack);
         if (next != null && next.getCount() > 1 && next.getLangCode().equals(pack.getLangCode()) && next.getDictionary().equals(pack.getDictionary())) {
            this.tryPlaySlotFrom(next, -2);
         } else {
            this.showLevelPage(this);
         }
      }

   }

   public final void completeIfSolved() {
      // Runs the game-over check; when nothing finishes, the whole screen is redrawn.
      this.checkGameOver(true, null);
   }

   protected void checkActiveApp(int appId) {
      // Only sub-games check this. When the last game's id differs from appId, the catalog is
      // switched to the expected game and the mismatch is printed and sent to analytics as
      // wrong_active_app.
      if (this.settings.isSubGame()) {
         Settings active = GameCatalog.getLastGame();
         if (active.id != appId) {
            Settings expected = GameCatalog.findGameById(appId);
            GameCatalog.setLastGame(expected);
            System.out.printf("ERROR: Active app expected: %s but was %s\n", expected.code, active.code);
            String details = String.format("Exp: %s, Was: %s", expected.code, active.code);
            Platform.instance.getAnalytics().trackError("wrong_active_app", details);
         }
      }

   }

   public void playPreviousGame() {
      this.playAdjacentGame(false);
      Events.Tracker.invalidateView(this);
   }

   /**
    * Switches to a saved list entry. It first stores or retires the current game, then decodes the
    * entry into a new game for restoreState, with up to three attempts and recovery from the
    * server between them. A failure in the first step is only logged, and loading goes ahead.
    */
   public void loadSavedGame(RankedEntry entry) {
      RankedEntry target = entry;

      try {
         StudyItem game = this.currentGame;
         if (game != null) {
            // A dirty new game is force-uploaded and deactivated before another game takes its
            // place.
            if (game.isNewItem() && this.currentGame.isDirty()) {
               this.saveCurrentGame(true);
               this.currentGame.setActive(false);
            }

            // Applies to a move to another game of the same category while the current game has no
            // schedule. A finished game is deleted on the server and an older one is archived.
            // Either way it leaves activeGames, and the HUD scrolls from its id to the new one.
            if (!this.currentGame.hasSchedule() && entry.name.equals(this.currentGame.getCategoryName()) && entry.rank != this.currentGame.getCurrentInterval()) {
               if (this.currentGame.isFinished()) {
                  this.getServer().deleteGame(this.settings.code, GameCatalog.getLastGame().code, null, this.currentGame.getCurrentInterval());
                  removeActiveGame(this.currentGame.getCurrentInterval());
                  this.hud.scrollBy(this.currentGame.getCurrentInterval(), entry.rank);
               } else if (!this.currentGame.isNewItem()) {
                  this.getServer().archiveGame(this.settings.code, this.currentGame.getCategoryName(), this.currentGame.getCurrentInterval());
                  removeActiveGame(this.currentGame.getCurrentInterval());
                  this.hud.scrollBy(this.currentGame.getCurrentInterval(), entry.rank);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("Failed to save existing game to disk");
      }

      boolean loaded = false;
      boolean unrecoverable = false;

      // After each failed attempt, recoverGames returns a replacement entry; a replacement without
      // extras ends the loop early.
      for (int attempt = 0; !loaded && attempt < 3; ++attempt) {
         try {
            if (target.entries != null) {
               BaseGameView view = this.getGameFor(target.name);
               if (view == null) {
                  loaded = false;
               } else {
                  GameRecord key = view.createGameKey();
                  if (target.extras != null) {
                     key.setType(2);
                  } else {
                     key.setType(3);
                  }

                  // Block 0 holds the key settings and legacy data and block 1 the progress.
                  // Extras blocks 0 and 1 hold the state and are read only when extras exist.
                  BinaryBuffer buffer = new BinaryBuffer(target.entries[0].data);
                  key.readSettings(buffer);
                  Language language = LanguageManager.getInstance().getSpecFor(key.getLanguageCode());
                  StudyItem game = this.createGame(key);
                  // The entry's level becomes the schedule and its seed the base score, which
                  // tryPlaySlotFrom and getNextLabel then treat as the current cell.
                  game.setSchedule(target.level);
                  game.setBaseScore(target.seed);
                  game.readLegacy(buffer);
                  StateBlob[] extras = target.extras;
                  if (extras != null) {
                     game.readState(new BinaryBuffer(extras[0].data));
                  }

                  game.setPackCode(key.getLanguageCode());
                  BinaryBuffer progress = new BinaryBuffer(target.entries[1].data);
                  StateBlob[] moreExtras = target.extras;
                  BinaryBuffer state = moreExtras == null ? null : new BinaryBuffer(moreExtras[1].data);
                  if (this.restoreState(game, target.rank, progress, state, key, language, true)) {
                     this.setCurrentGame(game);
                     this.updateGameStatus(false);
                     // Unfinished games get a fresh due time, and new ones are put back into
                     // activeGames.
                     if (!this.currentGame.isFinished()) {
                        game.setDueTime(System.currentTimeMillis());
                     }

                     if (!this.currentGame.isFinished() && this.currentGame.isNewItem()) {
                        this.registerCurrentGame();
                     }

                     Analytics analytics = Platform.instance.getAnalytics();
                     Object event = analytics.createEvent();
                     analytics.setParam(event, "game", GameCatalog.getLastGame().code);
                     analytics.setNumber(event, "game_id", game.getCurrentInterval());
                     analytics.sendEvent(event, "game_loaded");
                     loaded = true;
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } catch (Error e) {
            e.printStackTrace();
         }

         if (unrecoverable || loaded) {
            break;
         }

         System.out.println("BaseGameView.loadSavedGame: Attempting to recover game: " + target.rank);
         ArrayList list = new ArrayList();
         list.add(target);
         target = this.gameStore.recoverGames(this.settings.code, null, list, false, true);
         if (target.extras == null) {
            unrecoverable = true;
         }
      }

      // If every attempt failed, the player gets a toast, and the server is synced when the entry
      // has a positive level. A last recoverGames call is then made with the final flag false,
      // which the log line calls deleting the game.
      if (!loaded) {
         Events.Tracker.showToast(Platform.instance.getString(LanguageIds.loadGameFailed));
         if (target.level > 0) {
            this.getServer().syncGames(this.settings.code, target.name);
         }

         System.out.printf("BaseGameView.loadSavedGame: Cannot recover game %d, so deleting it completely\n", target.rank);
         ArrayList list = new ArrayList();
         list.add(target);
         this.gameStore.recoverGames(this.settings.code, null, list, false, false);
      }

   }

   @Override
   public void onGamesLoaded(ArrayList games) {
      // Both structures are rebuilt from the server list in the order it arrives. The locally
      // stored game is left out unless a sync is still pending.
      activeGamesById.clear();
      activeGames.clear();

      for (RankedEntry entry : (ArrayList<RankedEntry>) games) {
         if (this.isTemporary(entry) && !this.isSyncPending(entry)) {
            continue;
         }

         activeGamesById.put(entry.rank, entry);
         activeGames.add(entry);
      }

   }

   @Override
   public void resetAndReturn(boolean animate) {
      GameRecord savedKey = this.gameState.createGameState();
      // Restores the stored game when one exists and the tutorial is not active; otherwise the
      // current game is cleared before the base class returns.
      if (this.gameState.getGameId() != 0 && !this.getTutorial().isActive()) {
         this.restoreGame(savedKey);
      } else {
         this.setCurrentGame(null);
      }

      Events.Tracker.scheduleRedraw();
      super.resetAndReturn(animate);
   }

   public boolean isOtherAppGame(Settings activeApp, RankedEntry entry) {
      // An entry can belong to another app only when the selected game has id 33. Such an entry is
      // recognised by a name other than the active app's code.
      return GameCatalog.getSelectedGame().id == 33 && !entry.name.equals(activeApp.code);
   }

   public void startNewGame() {
      StudyItem game = this.currentGame;
      if (game == null) {
         return;
      }

      // An unfinished new game asks first, and choosing yes records game_unfinished before
      // starting. The refresh ticker is armed only on the direct path, when autoRefresh is set.
      if (game.isNewItem() && !this.currentGame.isFinished()) {
         String message = Platform.instance.getString(LanguageIds.gameInProgress) + "\n" + Platform.instance.getString(LanguageIds.abandonQuestion);
         Events.Tracker.showTwoButtonDialog(message, Platform.instance.getString(this.getNewGameLabel()), Platform.instance.getString(this.getNewGameLabel()), Platform.instance.getString(LanguageIds.cancel), false, new ChoiceListener() {
            @Override
            public void onChoice(PromoChoice result) {
               if (result == PromoChoice.YES) {
                  if (!BaseGameView.this.currentGame.isFinished()) {
                     Platform.instance.getAnalytics().trackEvent("game_unfinished");
                  }

                  Platform.instance.getBilling().onGameStarted(BaseGameView.this);
                  BaseGameView.this.gameState.setContinuousMode(false);
                  BaseGameView.this.refreshView(true, false);
               }
            }
         });
      } else {
         Platform.instance.getBilling().onGameStarted(this);
         this.gameState.setContinuousMode(false);
         this.refreshView(true, false);
         if (this.autoRefresh) {
            // RefreshTicker redraws every 50 ms and cancels itself on its 40th tick, so there are
            // 39 redraws in all.
            this.refreshTicker = Platform.instance.scheduleRepeating(new RefreshTicker(), 50, false);
         }
      }

   }

   /**
    * Opens the shop of the last game over the given screen: the quiz-pack shop for the quiz game,
    * the puzzle-pack shop otherwise. The shop is made on first use and kept.
    */
   public void openShop(BaseScreen2 returnTo) {
      if (this.shopPage == null) {
         Settings lastGame = GameCatalog.getLastGame();
         if (lastGame.id == 31) {
            this.shopPage = new app.supporter.ShopScreen2(this, this.gameState, lastGame.code);
         } else {
            this.shopPage = new app.supporter.ShopScreen(this, lastGame.code);
         }
      }
      // The shop is reused, so its return screen is set again on every call.
      this.shopPage.setParent(returnTo);
      Events.Tracker.showScreen(this.shopPage);
   }

   /**
    * Records the pack purchase under way in the shop: its product id, whether it is paid in coins
    * and the shop it came from. Leaving the shop clears it (resetTurnCounter).
    */
   public void setTurnState(int productId, boolean coins, String source) {
      this.turnProductId = productId;
      this.turnCoins = coins;
      this.turnSource = source;
   }

   public void resetTurnCounter() {
      this.turnProductId = 0;
      this.turnCoins = false;
      this.turnSource = null;
   }

   /**
    * Does nothing in this class; restricted games reach it from the levels row of the game-over
    * popup.
    */
   public void showLevels() {
   }

   protected void createNewGame(boolean fromStart) {
      String langCode = LanguageManager.getCurrentLangCode();
      this.currentKey.setLanguageCode(langCode);
      // Continuous challenge play requests a game from the server instead of building one. From
      // the start, it uses the slot pack with matching layout, or the set's first pack, as both
      // game id and level. Otherwise it continues in the "UC" group or shows the level page.
      if (this.settings.coinMode && GameCatalog.getLastGame().continuousPlay && this.gameState.isContinuousMode()) {
         if (fromStart) {
            PackItem slot = this.findGameSlot(this.gameSet, true);
            int position = slot != null ? slot.getPosition() : ((PackItem) this.gameSet.getPacks().get(0)).getPosition();
            this.currentKey.setType(3);
            this.gameStore.requestGame(this.settings.code, GameCatalog.getLastGame().code, null, position, position, 0);
            return;
         }

         if (!this.tryPlayFirstUnfinished(ItemGroup.getGroup("UC"))) {
            this.showLevelPage(this);
         }

         return;
      }

      // Type 1 marks a fresh local game built straight from currentKey.
      this.currentKey.setType(1);
      this.setCurrentGame(this.createGame(this.currentKey));
   }

   public void cancelSaveTicker() {
      // Stops the shared save ticker, if one runs; onShow calls this.
      TaskHandle ticker = loadingTimer;
      if (ticker != null) {
         ticker.cancel();
         loadingTimer = null;
      }

   }

   @Override
   public void onSyncStatus(String code, int status, String user, String message, long time) {
      // Status 3 and above sets the first flag and exactly 7 sets the second; status 5, for
      // example, gives (true, false).
      this.gameState.setSyncState(status >= 3, status == 7);
   }

   public boolean isKeyChanged(GameRecord savedKey) {
      // For last game id 29, a continuous-mode flag that disagrees with a positive continuous
      // level counts as a change, and continuous play never does. In every other case currentKey
      // is compared with the stored key.
      if (GameCatalog.getLastGame().id == 29) {
         boolean continuous = this.gameState.getContinuousLevel() > 0;
         if (this.gameState.isContinuousMode() != continuous) {
            return true;
         }

         if (continuous) {
            return false;
         }

         return !this.currentKey.equals(savedKey);
      }

      return !this.currentKey.equals(savedKey);
   }

   public final void checkGameOver(boolean goHome, Widget returnTo) {
      StudyItem game = this.currentGame;
      // Only a solved game not yet finished, outside endless play, ends here. The ticker calls
      // this every second, and the finished flag that markGameFinished sets stops repeats.
      if (game != null && !game.isFinished() && this.currentGame.isLearning() && !GameRules.isEndless(GameCatalog.getLastGame().id)) {
         boolean bonusEnabled = this.isBonusEnabled();
         boolean noAwards = false;
         int previousTime;
         // The best time before this result is kept so the new one can be compared with it.
         if (bonusEnabled) {
            previousTime = this.currentGame.getBucketCount();
         } else {
            previousTime = 0;
         }

         int bonus;
         // In coin play the game's max level is paid as the finish bonus.
         if (this.settings.coinMode) {
            bonus = this.currentGame.getMaxLevel();
            this.currencyManager.addCoins(bonus, true, "BONUS", null, true, this.currentGame);
         } else {
            bonus = 0;
         }

         this.currentGame.setDueTime(System.currentTimeMillis());
         this.gameState.saveGameState(this.currentGame.getSource(), this.currentGame);
         int rank;
         int bestTime;
         if (this.isBonusEnabled()) {
            rank = this.currentGame.recordAnswer();
            bestTime = this.currentGame.getBucketCount();
            if (bestTime > 0) {
               // This writes the same value that was just read back.
               // recordAnswer has already stored it in the high scores of the game's difficulty.
            }

            // Only an improvement is reported. A previous 95 and a new 80 keep 80; no previous
            // time, or a new value not below it, gives 0.
            if (previousTime == 0 || bestTime >= previousTime) {
               bestTime = 0;
            }
         } else {
            rank = 0;
            bestTime = 0;
         }

         // Achievements are checked against the game before it is marked finished and leaves
         // activeGames.
         boolean achieved = this.pendingAwards != null ? this.reportAchievements(this.currentGame) : noAwards;
         this.markGameFinished();
         this.showGameOver(rank, bestTime, achieved, bonus);
         Events.Tracker.scheduleRedraw();
      } else if (goHome) {
         if (returnTo != null) {
            Events.Tracker.invalidateView(returnTo);
         } else {
            Events.Tracker.scheduleRedraw();
         }
      }

   }

   @Override
   public void onStoreConnected() {
      // Passes the store event to every observer added through addStoreObserver.
      for (MessageListener observer : (ArrayList<MessageListener>) this.listeners) {
         observer.onOpen();
      }

   }

   public int getMaxHintBonus() {
      // One and a half times the reward in integer math, then scaled: rewardCoins 25 gives 25 * 3
      // / 2 = 37, which TierManager.scaleScore scales with 105.
      return TierManager.scaleScore(this.settings.rewardCoins * 3 / 2, 105);
   }

   public BaseGameView getSelf() {
      return this;
   }

   @Override
   public void onGamesReceived(ArrayList games, int itemId) {
      // A null list means the request failed. The item stops showing as downloading and the list
      // is shown empty; otherwise the list is filled and its screen shown.
      if (games == null) {
         Events.Tracker.showMessage(LanguageIds.listLoadFailed);
         this.gameSet.getItem(itemId).setDownloading(false);
         this.getGameListPanel();
         this.gameListController.showGames(null, this.currentGame);
      } else {
         this.getGameListPanel();
         this.gameListController.showGames(games, this.currentGame);
         Events.Tracker.showScreen(this.gameListView);
      }

   }

   /**
    * Picks the slot pack for the current language and dictionary, and also for the device layout
    * when matchLayout is set (1 on large tablets, 0 otherwise). A pack in group "QZ" is taken as
    * soon as it is available and unblocked. A null language gives null.
    */
   protected PackItem findGameSlot(ItemGroup group, boolean matchLayout) {
      ItemGroup custom = ItemGroup.getGroup("UC");
      int layout = 1;
      boolean isCustom = group == custom;
      // The flag passed is false only for the "UC" group in a sub-game.
      String language = Config.getLanguage(GameCatalog.title, !isCustom || !this.settings.isSubGame());
      if (language == null) {
         return null;
      }

      String dictionary = Config.getDictionary(this.settings.id, language, GameCatalog.versionCode);
      if (Platform.instance.getConfig().screenType != ads.core.Config.DeviceSize.LARGE_TABLET) {
         layout = 0;
      }

      for (PackItem pack : (ArrayList<PackItem>) group.getEntries()) {
         if (pack.isAvailable() && !pack.isBlocked(GameCatalog.title, GameCatalog.versionCode, -1, 0)) {
            if (pack.getGroupCode().equals("QZ")) {
               return pack;
            }

            if (pack.getLangCode().equals(language) && pack.getDictionary().equals(dictionary) && (!matchLayout || pack.getLayout() == layout)) {
               return pack;
            }
         }
      }

      return null;
   }

   public void restoreGame(GameRecord key) {
      try {
         this.setCurrentGame(this.createGame(key));
         // updateGameStatus(true) also restarts the save ticker.
         this.updateGameStatus(true);
      } catch (Exception e) {
         // A key that cannot become a game falls back to createNewGame(false).
         System.out.println("restoreGame: Exception restoring the game: " + e.getLocalizedMessage());
         e.printStackTrace();
         this.createNewGame(false);
      }

   }

   @Override
   public void onShow() {
      super.onShow();
      // While this view is in front, the save ticker and daily bonus timer are paused and the
      // wallet's depleted listener is removed; onHide restarts and adds them again.
      this.cancelSaveTicker();
      DailyBonusTimer timer = this.dailyBonusTask;
      if (timer != null) {
         timer.pause();
      }

      CoinWallet wallet = this.currencyManager;
      if (wallet != null) {
         wallet.removeDepletedListener(this);
      }

      StudyItem game = this.currentGame;
      if (game != null) {
         // The current game is stamped with a due time and saved to GameSettings.
         game.setDueTime(System.currentTimeMillis());
         this.gameState.saveGameState(this.currentGame.getSource(), this.currentGame);
      }

   }

   public StudyItem getCurrentGame() {
      return this.currentGame;
   }

   @Override
   public void onGamesUpdated(ArrayList games) {
      // Needs getGameListPanel to have run, since gameListController is created there.
      this.gameListController.updateGames(games, this.currentGame);
      Events.Tracker.showScreen(this.gameListView);
   }

   /**
    * Outside coin play, rank 2 with bestTime 0 and notInPack gives: completed in time, then a line
    * reading rank 3 in category plus the slot, then the no-best-time line. Rank 0 reads as a new
    * record with " !!" added, and a negative rank adds nothing.
    */
   protected String buildCompletionMessage(int rank, int bestTime, boolean notInPack, int bonus) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(Platform.instance.getString(LanguageIds.completed));
      buffer.append(' ');
      buffer.append(Platform.instance.getString(LanguageIds.inTime));
      buffer.append(' ');
      buffer.append(TimeFormat.format(this.currentGame.getStreak(), false));
      if (this.settings.coinMode) {
         buffer.append(".\n");
         if (bonus > 0) {
            String template = Platform.instance.getString(LanguageIds.coinsEarned);
            // A bonus of 1 takes the singular unit, and the amount is wrapped in <B> tags for the
            // popup.
            String amount = "<B>" + Integer.toString(bonus) + " " + Platform.instance.getString(bonus != 1 ? LanguageIds.coinsUnit : LanguageIds.coinUnit) + "</B>";
            buffer.append(template.replace("%s", amount));
         }
      } else {
         if (rank >= 0) {
            buffer.append('\n');
            if (rank == 0) {
               buffer.append(Platform.instance.getString(LanguageIds.newRecord));
            } else {
               buffer.append(Platform.instance.getString(LanguageIds.rankLabel));
               buffer.append(' ');
               buffer.append(rank + 1);
            }

            buffer.append(' ');
            buffer.append(Platform.instance.getString(LanguageIds.inCategory));
            buffer.append(' ');
            buffer.append(this.currentGame.getSlot());
            if (rank == 0) {
               buffer.append(" !!");
            }
         }

         if (bestTime > 0) {
            buffer.append('\n');
            buffer.append(Platform.instance.getString(LanguageIds.bestTime));
            buffer.append(' ');
            buffer.append(TimeFormat.format(bestTime, false));
         } else if (notInPack) {
            buffer.append('\n');
            buffer.append(Platform.instance.getString(LanguageIds.noBestTime));
         }
      }

      return buffer.toString();
   }

   public void saveCurrentGame(boolean force) {
      StudyItem game = this.currentGame;
      // Only new items are uploaded. A game other than the stored one is always sent; the stored
      // one is sent only with force.
      if (game != null && game.isNewItem()) {
         boolean isSaved = this.isCurrentSavedGame(this.currentGame.getCurrentInterval());
         if (!isSaved || force && isSaved) {
            StateBlob[] data = this.currentGame.exportState();
            this.gameStore.uploadGame(this.settings.code, this.currentGame.getCategoryName(), null, this.currentGame.getCurrentInterval(), data);
            // The list entry's first extras block is refreshed, so a later loadSavedGame of that
            // entry reads this state.
            RankedEntry entry = (RankedEntry) activeGamesById.get(this.currentGame.getCurrentInterval());
            if (entry != null) {
               if (entry.extras == null) {
                  // The extras array is created as a copy of every exported block, so later
                  // loads find all of them.
                  entry.extras = (StateBlob[]) data.clone();
               }

               entry.extras[0] = data[0];
            }
         }

         // Unfinished games stay listed, so playAdjacentGame and the load list can reach them.
         if (!this.currentGame.isFinished()) {
            this.registerCurrentGame();
         }
      }

   }

   @Override
   public void onScoresReceived(String code, HashMap scores) {
   }

   @Override
   public void onHide() {
      super.onHide();
      // Re-reads the clock, hint-confirmation and font settings from GameSettings and pushes them
      // to the HUD.
      boolean hidden = this.clockHidden = this.gameState.isClockHidden();
      GameHud hud = this.hud;
      if (hud != null) {
         hud.setShowCombo(!hidden);
      }

      this.confirmHints = !this.gameState.isDoNotConfirmHintUse();
      String font = this.selectedFont = this.gameState.getSelectedFont();
      GameHud hudView = this.hud;
      if (hudView != null) {
         hudView.setTitle(font);
      }

      CoinWallet wallet = this.currencyManager;
      if (wallet != null) {
         wallet.addDepletedListener(this);
      }

      // Coin play with a HUD starts the daily bonus timer and may offer the bonus, but not while
      // LaunchState is restoring.
      if (this.settings.coinMode && this.hud != null && !LaunchState.isRestoring) {
         this.startDailyBonusTimer();
         if (!GameCatalog.cacheReady) {
            this.showBonusOffer();
         }
      }

      // A triple reward still pending is cleared two seconds later.
      if (this.tripleRewardPending) {
         Platform.instance.scheduleOnce(new TripleRewardReset(), 2000, false);
      }

      this.startSaveTicker();
      DailyOfferDialog dialog = this.offerDialog;
      if (dialog != null) {
         dialog.maybeShow(this, this.currentGame);
      }

      if (GameCatalog.cacheReady) {
         Platform.instance.getBilling().setSuspended(false);
      }

   }

   public PanelScreen getHighScoresPanel(BaseScreen2 returnTo, int difficulty) {
      PanelScreen panel = this.highScoresView;
      // The panel is built once and reused; later calls only change its parent and difficulty.
      if (panel != null) {
         panel.setParent(returnTo);
         ((HighScoreScreen) this.highScoresView.getCurrentPanel()).setDifficulty(difficulty);
         return this.highScoresView;
      }

      (this.highScoresView = new PanelScreen("HighScores", returnTo)).setTitleStyle(LanguageIds.highScores);
      HighScoreScreen content = new HighScoreScreen(this.highScoresView, difficulty);
      this.highScoresView.setCurrentPanel(content);
      return this.highScoresView;
   }

   public void setCurrentGame(StudyItem game) {
      // Game switches go through here so the HUD, when there is one, shows the same game; null
      // clears it.
      this.currentGame = game;
      GameHud hud = this.hud;
      if (hud != null) {
         hud.setGame(game);
      }

   }

   @Override
   public void onRankingReceived(ArrayList entries, String code) {
   }

   public String getInfoText() {
      return "";
   }

   protected void markGameFinished() {
      // The forced save runs with finished and active set, then the game leaves activeGames.
      // saveCurrentGame does not register finished games, so the game is not added back.
      this.currentGame.setFinished(true);
      this.currentGame.setActive(true);
      this.saveCurrentGame(true);
      removeActiveGame(this.currentGame.getCurrentInterval());
   }

   public void syncContinuousMode() {
      // A negative level leaves the mode as it is; 0 turns it off and a positive level turns it
      // on.
      int level = this.gameState.getContinuousLevel();
      if (level >= 0) {
         this.gameState.setContinuousMode(level > 0);
      }

   }

   public PanelScreen getGameListPanel() {
      // Built on the first call, with the host game view as target; every call resets the
      // controller to this view and its server.
      if (this.gameListView == null) {
         this.gameListView = new LoadGameScreen(this);
         BaseGameView host = this.settings.isSubGame() ? (BaseGameView) Events.Tracker.getGameView() : this;
         GameListScreen controller = this.gameListController = GameListScreen.getInstance(this.gameListView, this.gameStore, host);
         this.gameListView.setCurrentPanel(controller);
      }

      this.gameListController.resetFor(this.gameStore, this, this.gameListView);
      return this.gameListView;
   }

   public void showGameSelection(ArrayList added, ArrayList removed, boolean keepCache) {
      // Unless keepCache is set, all item groups are reset first; the added and the removed ids
      // then both go through notifyGameReady.
      if (!keepCache) {
         ItemGroup.resetAll();
      }

      this.notifyGameReady(added, true);
      this.notifyGameReady(removed, false);
   }

   protected int getNewGameLabel() {
      Settings lastGame = GameCatalog.getLastGame();
      // Continuous coin play labels a new game as a new challenge.
      return this.settings.coinMode && lastGame.continuousPlay ? LanguageIds.newChallenge : LanguageIds.newGame;
   }

   @Override
   public void onDepleted() {
      // Registered in onHide and removed in onShow; shows the purchase popup when the wallet runs
      // out.
      Events.Tracker.showModalPopup(this.purchasePopup);
   }

   protected int getNextLabel() {
      StudyItem game = this.currentGame;
      if (game == null) {
         return LanguageIds.nextPack;
      }

      PackItem pack = game.resolveSchedule();
      if (pack == null) {
         return LanguageIds.nextGame;
      }

      // When the current cell is the pack's last one, for example 10 cells with base score 9, the
      // next step is a new pack.
      return pack.getCount() == this.currentGame.getBaseScore() + 1 ? LanguageIds.nextPack : LanguageIds.nextGame;
   }

   /**
    * Fills and shows the hint popup. The video row shows when the shortfall fits within the
    * maximum hint bonus. bonusAmount records the coins a video would add, and onAdResult
    * spends them on pendingHint.
    */
   public void showHintPrompt(int messageId, int templateId, int cost, int current, int hint, int labelId, int extraLabelId, int reasonId) {
      String details = null;
      String message;
      String costText;
      if (messageId != 0) {
         message = Platform.instance.getString(messageId);
         costText = null;
      } else {
         // Without a fixed message, the text is the optional reason, then the use-hint question,
         // then the cost line from buildMessage unless a video is offered.
         message = reasonId != 0 ? Platform.instance.getString(reasonId) + ".\n" + Platform.instance.getString(LanguageIds.useHint) + "\n" : Platform.instance.getString(LanguageIds.useHint) + "\n";
         costText = this.buildMessage(templateId, cost, current, labelId, extraLabelId);
      }

      int maxBonus = this.getMaxHintBonus();
      boolean canWatchVideo;
      // A video is offered only with a wallet, usable billing, no fixed message or template, and a
      // shortfall no larger than getMaxHintBonus.
      if (this.currencyManager != null && (Platform.instance.getBilling().isConnected() || !Platform.instance.getBilling().isInitialized()) && messageId == 0 && templateId == 0 && cost - this.currencyManager.getBalance() <= maxBonus) {
         canWatchVideo = true;
      } else {
         canWatchVideo = false;
      }

      if (!canWatchVideo) {
         details = costText;
      }

      this.hintPopup.setTitle(message + (details != null ? " " + details : ""));
      this.hintPopup.resetCheckbox();
      this.pendingHint = hint;
      if (this.settings.coinMode) {
         boolean affordable = cost <= this.currencyManager.getBalance();
         this.hintPopup.setRowVisible(0, affordable);
         this.hintPopup.setRowVisible(1, canWatchVideo);
         this.hintPopup.setRowVisible(3, (Platform.instance.getBilling().isConnected() || !Platform.instance.getBilling().isInitialized()) && !canWatchVideo);
         if (canWatchVideo) {
            if (affordable) {
               this.hintPopup.setRowText(0, Platform.instance.getString(LanguageIds.hint) + " (-" + cost + " " + Platform.instance.getString(LanguageIds.coinsUnit) + ")");
            }

            // Worked numbers with maxBonus 30: cost 40 sets bonusAmount 30 and the row shows -10
            // still to pay. Cost 12 with rewardCoins 20 sets 20 and shows +8. Cost 25 sets 25 and
            // shows the video alone.
            if (cost > maxBonus) {
               this.bonusAmount = maxBonus;
               this.hintPopup.setRowText(1, Platform.instance.getString(LanguageIds.hint) + " (|IM| & -" + (cost - maxBonus) + " " + Platform.instance.getString(LanguageIds.coinsUnit) + ")");
            } else {
               int minAward = this.settings.rewardCoins;
               if (cost < minAward) {
                  this.bonusAmount = minAward;
                  this.hintPopup.setRowText(1, Platform.instance.getString(LanguageIds.hint) + " (|IM| & +" + (minAward - cost) + " " + Platform.instance.getString(LanguageIds.coinsUnit) + ")");
               } else {
                  this.bonusAmount = cost;
                  this.hintPopup.setRowText(1, Platform.instance.getString(LanguageIds.hint) + " (|IM|)");
               }
            }
         } else {
            this.bonusAmount = 0;
            this.hintPopup.setRowTextId(0, LanguageIds.hint);
            this.hintPopup.setRowText(3, getCoinsLine());
         }

         this.hintPopup.setRowVisible(4, GameCatalog.cacheReady);
         if (GameCatalog.cacheReady) {
            // With the cache ready, the extra video row is kept one time in three.
            if (this.random.nextInt(3) == 0) {
               this.hintPopup.setRowText(4, getTitleLine());
            } else {
               this.hintPopup.setRowVisible(4, false);
            }
         }
      }

      Events.Tracker.showModalPopup(this.hintPopup);
   }

   @Override
   public void onGameCreated(int gameId) {
      StudyItem game = this.currentGame;
      // A game still at id -1 has no id yet, so the server's id becomes the stored game id.
      if (game != null && game.getCurrentInterval() == -1) {
         this.gameState.setGameId(gameId);
      }

   }

   /**
    * Ids passed to server.loadGames in initialize: the stored game id when positive, otherwise
    * none.
    */
   protected ArrayList getSavedGameIds() {
      ArrayList ids = new ArrayList();
      int savedId = this.gameState.getGameId();
      if (savedId > 0) {
         ids.add(savedId);
      }

      return ids;
   }

   public GameSettings getGameStore() {
      return this.gameState;
   }

   @Override
   public void onTouch(TouchEvent event) {
      // A tutorial takes every touch, so the board gets none while a tutorial exists.
      if (this.getTutorial() != null) {
         this.getTutorial().onTouch(event);
         return;
      }

      super.onTouch(event);
   }

   public void showCurrencyPopup() {
      this.currencyPopup.setRowText(2, getCoinsLine());
      Settings lastGame = GameCatalog.getLastGame();
      // The new-game row follows allowNewGame, and the video row needs billing connected.
      this.currencyPopup.setRowVisible(1, lastGame.allowNewGame);
      this.currencyPopup.setRowVisible(2, Platform.instance.getBilling().isConnected());
      Events.Tracker.showModalPopup(this.currencyPopup);
   }

   @Override
   public void onPacksReceived(String groupCode, ArrayList items) {
      // The group takes the received items and refreshes for the current title.
      ItemGroup group = ItemGroup.getGroup(groupCode);
      group.setItems(items);
      group.refresh(GameCatalog.title);
   }

   @Override
   public void onScreenClosed(BaseScreen2 screen) {
      super.onScreenClosed(screen);
      // Any screen closing over this view triggers a full redraw.
      this.refreshView(true, false);
   }

   protected void addUnlockedItems(ItemGroup group) {
      // Reads back the two lists that toggleAutoSave saves.
      group.addItems(this.gameState.getSpecialChecksums2(), false);
      group.addItems(this.gameState.getSpecialChecksums(), true);
   }

   protected void showGameOver(int rank, int bestTime, boolean achieved, int bonus) {
      if (GameCatalog.getLastGame() != null) {
         Platform.instance.getAnalytics().trackEvent("game_completed");
      }

      // Stops the shared save ticker for the finished game.
      TaskHandle ticker = loadingTimer;
      if (ticker != null) {
         ticker.cancel();
         loadingTimer = null;
      }

      String message = this.buildCompletionMessage(rank, bestTime, !this.currentGame.hasSchedule(), bonus);
      Settings lastGame = GameCatalog.getLastGame();
      this.gameOverPopup.setTitle(message);
      this.gameOverPopup.setRowTextId(0, this.getNextLabel());
      // Rows by index: 0 next, 1 new game, 2 levels, 3 high scores, 4 settings, 5 video. A game
      // from a schedule pack offers next; a free game offers new game and settings.
      this.gameOverPopup.setRowVisible(0, !lastGame.restricted && this.currentGame.hasSchedule());
      this.gameOverPopup.setRowVisible(1, lastGame.allowNewGame && !this.currentGame.hasSchedule());
      this.gameOverPopup.setRowVisible(2, lastGame.coinMode && this.levelPage != null);
      this.gameOverPopup.setRowVisible(4, !this.currentGame.hasSchedule());
      this.gameOverPopup.setRowVisible(3, this.isBonusEnabled());
      this.gameOverPopup.setRowVisible(5, GameCatalog.cacheReady);
      if (GameCatalog.cacheReady) {
         // The video row's label is picked at random between two texts.
         int label = this.random.nextInt(2) == 0 ? LanguageIds.watchVideo : LanguageIds.watchVideoAlt;
         this.gameOverPopup.setRowTextId(5, label);
      }

      Events.Tracker.showModalPopup(this.gameOverPopup);
      // showAdOnClose follows the pack's ad flag, or the cache state for a game without a pack,
      // and is dropped when no interstitial is ready.
      if (this.settings.coinMode && !GameRules.isEndless(GameCatalog.getLastGame().id)) {
         PackItem pack = this.currentGame.resolveSchedule();
         if (pack != null) {
            this.showAdOnClose = pack.hasAds();
         } else {
            this.showAdOnClose = GameCatalog.cacheReady;
         }

         if (this.showAdOnClose && !Platform.instance.getBilling().isInterstitialReady()) {
            this.showAdOnClose = false;
         }
      }

   }

   public CountdownDialog getCountdownDialog() {
      return this.countdownDialog;
   }

   public void showPackGames(PackItem pack, Widget returnTo) {
      this.getGameListPanel();
      // Marks the list as loading, then requests one pack's games, or every game when pack is
      // null.
      this.gameListController.setLoadPending(true);
      this.gameListView.setParent((BaseScreen2) returnTo);
      if (pack != null) {
         this.gameStore.requestPackGames(this.settings.code, pack.getGroupCode(), null, pack.getPosition());
      } else {
         this.gameStore.requestAllGames(this.settings.code, null, false, false);
      }

   }

   public void refreshGameList(String code, ArrayList games) {
      for (RankedEntry entry : (ArrayList<RankedEntry>) games) {
         // Entries below 2000000 get their flagged field from isTemporary; higher ranks keep
         // theirs. The whole list is then saved as the index for this view's code.
         if (entry.level < 2000000) {
            entry.flagged = this.isTemporary(entry);
         }
      }

      this.gameStore.saveIndex(this.settings.code, games);
   }

   public void showRewardedVideo(String placement) {
      // Connected billing plays the ad with this view as listener, and uninitialized billing
      // offers a retry toast. Initialized billing while offline shows "no connection";
      // initialized, online and not connected does nothing.
      if (Platform.instance.getBilling().isConnected()) {
         Platform.instance.getBilling().playRewardedAd(this, placement);
      } else if (!Platform.instance.getBilling().isInitialized()) {
         Events.Tracker.showToastWithListener(LanguageIds.billingUnavailable, new OptionPopup.SelectionListener() {
            @Override
            public void onSelect(int option) {
               Platform.instance.getBilling().retryInit();
            }
         });
      } else if (!Platform.instance.isOnline()) {
         Events.Tracker.showMessage(LanguageIds.noConnection);
      }

   }

   public ServerConnection getServer() {
      return this.gameStore;
   }

   public void showSavedGames(boolean showAll, PackItem pack, Widget returnTo) {
      this.getGameListPanel();
      // Unlike showPackGames this sends no request: the shared activeGames list is refreshed and
      // shown, and loading is marked pending only when showAll is false.
      this.gameListController.setLoadPending(!showAll);
      this.gameListView.setParent((BaseScreen2) returnTo);
      this.refreshGameList(this.settings.code, activeGames);
      this.gameListController.updateGames(activeGames, this.currentGame);
      Events.Tracker.dismissPopup();
      Events.Tracker.showScreen(this.gameListView);
   }

   public BasePage getLevelPage() {
      return this.levelPage;
   }

   public void showLevelPage(BaseScreen2 returnTo) {
      BasePage page = this.prepareLevelPage(returnTo);
      if (page != null) {
         Events.Tracker.showScreen(page);
      }

   }

   @Override
   public void onScoreSubmitted(String code, String user, String name, long score, int rank, String extra) {
   }

   @Override
   public void onStoreUpdate(Message update) {
      for (MessageListener observer : (ArrayList<MessageListener>) this.listeners) {
         observer.onMessage(update);
      }

   }

   public BasePage prepareLevelPage(BaseScreen2 returnTo) {
      // Null when initialize built no level page (outside coin play); showLevelPage then shows
      // nothing.
      BasePage page = this.levelPage;
      if (page != null) {
         page.setParent(returnTo);
      }

      return this.levelPage;
   }

   public void openOfferWall(BaseScreen2 returnTo) {
      // Offline stops at once. Without a login the hint stock refreshes first, and while it is
      // busy the wall is not opened.
      if (!Platform.instance.isOnline()) {
         Events.Tracker.showMessage(LanguageIds.noConnection);
         return;
      }

      if (!this.getServer().isLoggedIn()) {
         HintStock.getInstance().refresh(-1);
      }

      if (HintStock.getInstance().isBusy()) {
         return;
      }

      if (!Platform.instance.getBilling().showOfferWall(this, "InsufficientCurrency", 2)) {
         Events.Tracker.showMessage(LanguageIds.shopUnavailable);
      }

   }

   public void updateGameStatus(boolean restartTicker) {
      StudyItem game = this.currentGame;
      // A solved game not yet finished is closed here and removed from activeGames.
      if (game != null && !game.isFinished() && this.currentGame.isLearning()) {
         this.currentGame.setFinished(true);
         removeActiveGame(this.currentGame.getCurrentInterval());
      }

      if (restartTicker) {
         this.startSaveTicker();
      }

   }

   public BaseGameView getGameFor(String code) {
      // When the selected game has id 33, the tracker's main game view answers; otherwise this
      // view handles every code.
      return GameCatalog.getSelectedGame().id == 33 ? ((BaseGameView) Events.Tracker.getGameView()).getGameFor(code) : this;
   }

   public void startSaveTicker() {
      TaskHandle ticker = loadingTimer;
      if (ticker != null) {
         ticker.cancel();
         loadingTimer = null;
      }

      StudyItem game = this.currentGame;
      // Finished games get no ticker.
      if (game != null && !game.isFinished()) {
         // Every 1000 ms the ticker counts a repeat and lists an active new game whose schedule id
         // is below 2000000. It then calls checkGameOver, redrawing the HUD only while the clock
         // is shown.
         loadingTimer = Platform.instance.scheduleRepeating(new Ticker() {
            @Override
            public void tick() {
               StudyItem game = BaseGameView.this.currentGame;
               if (game == null) {
                  return;
               }

               game.incrementRepeat();
               if (BaseGameView.this.currentGame.isNewItem() && BaseGameView.this.currentGame.getScheduleId() < 2000000) {
                  BaseGameView.this.currentGame.setActive(true);
                  BaseGameView.this.registerCurrentGame();
               }

               BaseGameView view = BaseGameView.this;
               view.checkGameOver(!view.clockHidden, view.hud);
            }
         }, 1000, true);
      }

   }

   @Override
   protected boolean isSidebarHidden() {
      return this.getTutorial() != null;
   }

   public boolean canAfford(int templateId, int cost, int current, int labelId, int extraLabelId) {
      // Outside coin play or during a tutorial the answer is true. Otherwise a short balance opens
      // the purchase prompt and the answer is false.
      if (this.settings.coinMode && this.currencyManager.getBalance() < cost && this.getTutorial() == null) {
         this.showPurchasePrompt(this.buildMessage(templateId, cost, current, labelId, extraLabelId), false);
         return false;
      }

      return true;
   }

   @Override
   protected boolean isOverlayHidden() {
      StudyItem game = this.currentGame;
      if (game != null && this.settings.coinMode) {
         // In coin play, a game from a pack without ads hides the overlay.
         PackItem pack = game.resolveSchedule();
         if (pack != null && !pack.hasAds()) {
            return true;
         }
      }

      return false;
   }

   public boolean canAffordCoins(int cost, boolean allowVideo, boolean autoPrompt) {
      if (this.settings.coinMode && this.currencyManager.getBalance() < cost && this.getTutorial() == null) {
         // With allowVideo, a short balance may still pass: cost 40, balance 15 and max bonus 30
         // leave a shortfall of 25 and return true, while balance 5 (shortfall 35) opens the
         // purchase prompt.
         if (allowVideo && Platform.instance.getBilling().isConnected() && cost - this.currencyManager.getBalance() <= this.getMaxHintBonus()) {
            return true;
         }

         this.showPurchasePrompt(Platform.instance.getString(LanguageIds.requiredCoins) + ": " + Integer.toString(cost), autoPrompt);
         return false;
      }

      return true;
   }

   /**
    * Awards at 10000 or above are skipped. Changed awards are sent to the registry, and the result
    * is true when any award reaches exactly 10000.
    */
   protected boolean reportAchievements(StudyItem game) {
      ArrayList awards = this.pendingAwards;
      boolean completed = false;
      if (awards == null) {
         return false;
      }

      for (Achievement2 award : (ArrayList<Achievement2>) awards) {
         if (award.progress < 10000) {
            if (this.updateAchievement(award, game)) {
               ServiceRegistry.get().updateAchievement(award.id, award.progress);
            }

            if (award.progress == 10000) {
               completed = true;
            }
         }
      }

      return completed;
   }

   public void initialize(ServerConnection server, int layoutId) {
      super.initScreen(layoutId, !this.settings.isSubGame());
      // The game menu comes first: the HUD and the layout place its button.
      this.buildMenu();
      this.gameStore = server;
      Settings lastGame = GameCatalog.getLastGame();
      Settings current = this.settings;
      // Only the last game's view creates the wallet, and every coin view then uses its instance.
      if (current.coinMode) {
         if (current == lastGame) {
            CoinWallet.init(this.gameState, server);
         }

         this.currencyManager = CoinWallet.getInstance();
      }

      this.gameSet = ItemGroup.getGroup(lastGame.code);
      server.setListener(this);
      this.createToolbar();
      this.menuCoinsButton = this.addToolbarButton(LanguageIds.coinsButton);
      // The toolbar gets coins, then new game, then, in continuous coin play, a next-game button
      // that starts disabled.
      if (lastGame.allowNewGame) {
         this.playButton = this.addToolbarButton(this.getNewGameLabel());
         if (this.settings.coinMode && lastGame.continuousPlay) {
            (this.nextGameButton = this.addToolbarButton(LanguageIds.nextGame)).setEnabled(false);
         }
      }

      if (this.showHud) {
         (this.hud = new GameHud(this, this.getMenuList())).setTitle(this.gameState.getSelectedFont());
         this.hud.setShowCombo(!this.clockHidden);
      }

      Settings active = this.settings;
      // Saved games are loaded once for the shared list: only by the last game's view, only for
      // timed or coin play, and only while activeGames is empty.
      if ((active.timed || active.coinMode) && lastGame == active && activeGames.size() == 0) {
         server.loadGames(this.settings.code, lastGame.code, null, this.getSavedGameIds());
      }

      (this.gameOverPopup = new OptionPopup(this, 6, true, !lastGame.restricted, new GameOverListener())).setCloseable(true);
      if (!lastGame.restricted) {
         this.gameOverPopup.setHeaderIconSize(LanguageIds.congratulations);
      }

      // Row labels of the six-row game-over popup; showGameOver later sets row 0's label and every
      // row's visibility.
      this.gameOverPopup.setRowTextId(0, LanguageIds.nextGame);
      this.gameOverPopup.setRowTextId(1, this.getNewGameLabel());
      this.gameOverPopup.setRowTextId(2, LanguageIds.levels);
      this.gameOverPopup.setRowTextId(3, LanguageIds.highScores);
      this.gameOverPopup.setRowTextId(4, LanguageIds.settings);
      Settings mode = this.settings;
      if (mode.coinMode) {
         int id = mode.id;
         if (id != 33) {
            if (id != 31) {
               server.registerUser(GameCatalog.getSelectedGame().code, GameCatalog.title);
            }

            // An empty pack set triggers a pack request, a sync and the unlocked items stored in
            // GameSettings.
            if (this.gameSet.getPacks() == null || this.gameSet.getPacks().size() == 0) {
               server.requestPacks(this.settings.code, lastGame.code);
               server.syncGames(this.settings.code, lastGame.code);
               this.addUnlockedItems(this.gameSet);
            }
         }

         // Store observers are wired only by the last game's view.
         if (this.settings == lastGame) {
            CoinWallet wallet = this.currencyManager;
            if (wallet != null) {
               this.addStoreObserver(wallet);
            }

            PurchaseManager.init(this.gameState, server);
            this.addStoreObserver(PurchaseManager.getInstance());
            HintStock.init(this.gameState, server);
            this.addStoreObserver(this.gameCoins = HintStock.getInstance());
         }
      }

      Platform.instance.getScoreBoard().register(this);
      (this.hintPopup = new OptionPopup(this, this.settings.coinMode ? 5 : 3, false, false, new HintListener())).setRowTextId(0, LanguageIds.hint);
      this.hintPopup.setRowTextId(2, LanguageIds.cancel);
      this.hintPopup.setRowVisible(1, false);
      this.hintPopup.setCheckboxText(LanguageIds.dontAskAgain);
      this.hintPopup.setCloseable(true);
      this.hintPopup.setSubtitle("shop/video_ad.png");
      if (this.settings.coinMode) {
         // The level page is a map, a category list or a node tree, chosen by GameRules for the
         // last game's id.
         if (GameRules.hasLevelMap(lastGame.id)) {
            this.levelPage = new LevelMapPage(this, this.gameState, lastGame.code);
         } else if (GameRules.hasCategoryList(lastGame.id)) {
            this.levelPage = new CategoryPage(this, lastGame.code);
         } else {
            ArrayList nodes = NodeTree.build(ItemGroup.getGroup(lastGame.code));
            NodeListPage page = new NodeListPage(this, "DisplayNodes", this, lastGame);
            this.levelPage = page;
            page.setNodes(nodes);
         }

         this.offerDialog = DailyOfferDialog.getInstance(this);
         // Views whose last game has id 33 get no countdown, purchase or currency popups.
         if (lastGame.id != 33) {
            this.countdownDialog = new CountdownDialog(this, this);
            (this.purchasePopup = new OptionPopup(this, 4, true, false, new PurchaseListener())).setCloseable(true);
            int label = lastGame.restricted ? LanguageIds.otherOptions : LanguageIds.getMoreCoins;
            this.purchasePopup.setRowTextId(1, label);
            (this.currencyPopup = new OptionPopup(this, 3, true, false, new CurrencyListener())).setTitleId(LanguageIds.getCoinsTitle);
            this.currencyPopup.setRowTextId(0, LanguageIds.loadGame);
            this.currencyPopup.setRowTextId(1, this.getNewGameLabel());
            if (this.settings.coinMode && lastGame.continuousPlay && !this.gameSet.isLoaded()) {
               server.requestNextGames(this.settings.code, GameCatalog.getLastGame().code);
            }
         }
      }

      if (this.settings.coinMode && !Events.Tracker.getHostContext().isLoggedIn() && lastGame == this.settings) {
         // Non-Android platforms wait up to 5000 ms; Android passes -1.
         int timeout = Platform.instance.getOsType() != OsType.ANDROID ? 5000 : -1;
         HintStock.getInstance().refresh(timeout);
      }

   }

   /**
    * Starts the toolbar of the title bar. addToolbarButton fills it, and GameView.buildLayout lays
    * it out when the game gives no titles of its own.
    */
   protected void createToolbar() {
      this.toolbarButtons = new ArrayList();
   }

   /**
    * Adds a button to the toolbar: the coins button opens the currency popup and shows only in coin
    * play, a next-game label plays the next game, and any other label starts a new game.
    */
   protected TextButton addToolbarButton(int labelId) {
      Visitable action;
      if (labelId == LanguageIds.coinsButton) {
         action = new Visitable() {
            @Override
            public void onClick(ClickableWidget source) {
               BaseGameView.this.showCurrencyPopup();
            }
         };
      } else if (this.isNextButton(labelId)) {
         action = new NextGameClick();
      } else {
         action = new NewGameClick();
      }

      TextButton button = new TextButton(this, labelId, action);
      // Only the coins button can start disabled, and only outside coin play.
      button.setEnabled(labelId != LanguageIds.coinsButton || this.settings.coinMode);
      this.toolbarButtons.add(button);
      // The TabBar is rebuilt on each add from all buttons so far, so titleList holds the full
      // set.
      this.titleList = new TabBar(this, (TextButton[]) this.toolbarButtons.toArray(new TextButton[this.toolbarButtons.size()]));
      return button;
   }

   public boolean acceptsGame(String code) {
      return true;
   }

   protected boolean isNextButton(int labelId) {
      return labelId == LanguageIds.nextGame || labelId == LanguageIds.nextPack;
   }

   @Override
   public void onClose() {
      CountdownDialog dialog = this.countdownDialog;
      // The special-offer countdown starts only when no popup is showing.
      if (dialog != null && dialog.canAutoOffer() && !(Events.Tracker.getPopup() != null)) {
         this.countdownDialog.startCountdown(Platform.instance.getString(LanguageIds.specialOffer), null, true, false);
      }

   }

   @Override
   public void onGameSelected(RankedEntry entry) {
      // Entries of another app go to the main game view; the rest load here.
      if (this.isOtherAppGame(GameCatalog.getLastGame(), entry)) {
         ((BaseGameView) Events.Tracker.getGameView()).onGameSelected(entry);
      } else {
         this.loadSavedGame(entry);
      }

   }

   // Ids from 2000000 up are never the locally saved game.
   public boolean isCurrentSavedGame(int gameId) {
      if (gameId >= 2000000) {
         return false;
      }

      GameSettings state = this.gameState;
      return state != null && state.getGameId() == gameId;
   }

   public boolean isTemporary(RankedEntry entry) {
      // True for the game stored locally under the entry's key prefix, which onGamesLoaded leaves
      // out and findBestGame skips. Ranks from 2000000 up are never temporary.
      if (entry.rank >= 2000000) {
         return false;
      }

      String key = GameSettings.getKeyPrefix(this.settings, entry.name);
      return this.gameState.getGameIdFor(key) == entry.rank;
   }

   @Override
   public void onStoreDisconnected() {
      for (MessageListener observer : (ArrayList<MessageListener>) this.listeners) {
         observer.onClose();
      }

   }

   public boolean isSyncPending(RankedEntry entry) {
      GameSettings state = this.gameState;
      // The entry is not consulted: the answer depends only on sync being enabled and not
      // complete.
      return state != null && state.isSyncEnabled() && !this.gameState.isSyncComplete();
   }

   @Override
   public void onAdResult(boolean rewardedInterstitial) {
      int amount;
      if (this.tripleRewardPending) {
         // The triple daily reward pays two more daily amounts on top of the one
         // DailyBonusListener already granted.
         amount = this.settings.bonusCoins * 2;
         this.tripleRewardPending = false;
      } else {
         amount = this.bonusAmount;
         // With no hint pending, the plain video reward is paid.
         if (amount <= 0) {
            amount = this.settings.rewardCoins;
         }
      }

      int reward = TierManager.scaleScore(amount, 105);
      String reason = rewardedInterstitial ? "WATCH_RWI_AD" : "WATCH_AD";
      this.currencyManager.addCoins(reward, true, reason, null, true, this.currentGame);
      // A pending hint is applied once the coins are in, and both fields are cleared.
      if (this.bonusAmount > 0) {
         this.applyHint(this.pendingHint);
         this.pendingHint = 0;
         this.bonusAmount = 0;
      }

   }

   public int[] filterItems(ArrayList items, int[] indices) {
      // Returns indices unchanged.
      return indices;
   }

   protected boolean isRevealButton(int labelId) {
      return labelId == LanguageIds.revealHint || labelId == LanguageIds.revealSolution;
   }

   public void addStoreObserver(MessageListener observer) {
      this.listeners.add(observer);
   }

   public void registerCurrentGame() {
      // Adds the current game to activeGames unless it still has id -1 or its rank is already
      // listed.
      int id = this.currentGame.getCurrentInterval();
      if (id == -1) {
         return;
      }

      if (activeGamesById.get(id) != null) {
         return;
      }

      addActiveGame(this.createSavedGame(this.currentGame));
   }

   public abstract StudyItem createGame(GameRecord key);

   public abstract GameRecord createGameKey();

   public abstract void resetBoard();

   protected abstract boolean restoreState(StudyItem game, int gameId, BinaryBuffer progress, BinaryBuffer state, GameRecord key, Language language, boolean fromSave);

   public abstract void showHint();

   public abstract void refreshView(boolean full, boolean animate);

   protected abstract boolean updateAchievement(Achievement2 award, StudyItem game);

   protected abstract void applyHint(int hint);

   protected abstract boolean isSavedGameMatch(GameRecord savedKey, GameRecord requestKey);

   private class GameOverListener implements OptionPopup.SelectionListener {
      /**
       * The screen an interstitial returns to: 2 levels, 3 high scores for the game's slot, 4
       * settings (which openSettings builds), and anything else this view.
       */
      private BaseScreen2 screenForOption(int option) {
         if (option != 2) {
            if (option != 3) {
               if (option != 4) {
                  return BaseGameView.this;
               }

               return BaseGameView.this.openSettings(BaseGameView.this);
            }

            BaseGameView view = BaseGameView.this;
            return view.getHighScoresPanel(view, view.currentGame.getSlot());
         }

         return BaseGameView.this.levelPage;
      }

      @Override
      public void onSelect(int option) {
         // The first use of the video row turns off the pending interstitial.
         if (option == 5 && !BaseGameView.this.adShopVisited) {
            BaseGameView.this.adShopVisited = true;
            BaseGameView.this.showAdOnClose = false;
         }

         // On SWING the interstitial gets the next screen; when that is not this view, the option
         // is left to the interstitial and this method returns. Other platforms show the
         // interstitial without a target and carry on.
         if (Platform.instance.getOsType() == OsType.SWING) {
            if (BaseGameView.this.showAdOnClose) {
               BaseScreen2 next = this.screenForOption(option);
               Platform.instance.getBilling().showInterstitial(next);
               if (next != BaseGameView.this) {
                  return;
               }
            }
         } else if (BaseGameView.this.showAdOnClose) {
            BaseGameView.this.showAdOnClose = false;
            Platform.instance.getBilling().showInterstitial(null);
         }

         Settings lastGame = GameCatalog.getLastGame();
         // -1 comes from closing the popup; restricted games then go to the level page.
         if (option == -1 && lastGame.restricted) {
            Events.Tracker.showScreen(BaseGameView.this.levelPage);
         } else if (option == 0) {
            BaseGameView.this.playNextGame();
         } else if (option == 1) {
            BaseGameView view = BaseGameView.this;
            if (!view.settings.coinMode) {
               Platform.instance.getBilling().onGameStarted(BaseGameView.this);
            } else {
               view.gameState.setContinuousMode(false);
            }

            BaseGameView.this.refreshView(true, false);
            if (Events.Tracker.getCurrentScreen() == BaseGameView.this) {
               Events.Tracker.dismissPopup();
            }
         } else if (option == 2) {
            if (lastGame.restricted) {
               BaseGameView.this.showLevels();
            } else {
               BaseGameView view = BaseGameView.this;
               view.showLevelPage(view);
            }
         } else if (option == 3) {
            BaseGameView view = BaseGameView.this;
            Events.Tracker.showScreen(view.getHighScoresPanel(view, view.currentGame.getSlot()));
         } else if (option == 4) {
            Events.Tracker.showScreen(BaseGameView.this.openSettings(BaseGameView.this));
         } else if (option == 5) {
            BaseGameView view = BaseGameView.this;
            FreeCoinsScreen.open(lastGame.restricted ? view.levelPage : view);
         }

      }
   }

   private class HintListener implements OptionPopup.SelectionListener {
      @Override
      public void onSelect(int option) {
         // Option 0 pays with coins and saves "don't ask again" when ticked. 1 plays a video and
         // leaves pendingHint for onAdResult, 2 cancels, 3 plays a video but drops the hint, and 4
         // opens free coins.
         if (option == 0) {
            if (BaseGameView.this.hintPopup.isChecked()) {
               BaseGameView.this.confirmHints = false;
               BaseGameView.this.gameState.setDoNotConfirmHintUse(true);
            }

            BaseGameView.this.applyHint(BaseGameView.this.pendingHint);
            BaseGameView.this.pendingHint = 0;
         } else {
            String placement = "confirm_hint";
            if (option == 1) {
               BaseGameView view = BaseGameView.this;
               // A bonusAmount above rewardCoins means the video covers a larger cost, reported
               // under its own placement.
               view.showRewardedVideo(view.bonusAmount > view.settings.rewardCoins ? "confirm_hint_extra" : placement);
            } else if (option == 2) {
               BaseGameView.this.pendingHint = 0;
            } else if (option == 3) {
               BaseGameView.this.pendingHint = 0;
               BaseGameView.this.showRewardedVideo("confirm_hint");
            } else if (option == 4) {
               BaseGameView.this.pendingHint = 0;
               FreeCoinsScreen.open(BaseGameView.this);
            }
         }

      }
   }

   private class PurchaseListener implements OptionPopup.SelectionListener {
      @Override
      public void onSelect(int option) {
         // Rows: 0 buys a pack, 1 switches to the currency popup, 2 plays a video, 3 opens free
         // coins and 4 opens the offer wall.
         if (option == 0) {
            BaseGameView.this.currencyManager.openPack(BaseGameView.this);
         } else if (option == 4) {
            BaseGameView.this.openOfferWall(BaseGameView.this);
         } else if (option == 2) {
            BaseGameView.this.showRewardedVideo("not_enough_coins_for_hint");
         } else if (option == 1) {
            Events.Tracker.popdownPopup(BaseGameView.this.purchasePopup);
            BaseGameView.this.showCurrencyPopup();
         } else if (option == 3) {
            FreeCoinsScreen.open(BaseGameView.this);
         }

      }
   }

   private class CurrencyListener implements OptionPopup.SelectionListener {
      @Override
      public void onSelect(int option) {
         // Option 1 starts a new game (endless play only shows the game view), 0 opens the
         // saved-game list over the current screen, and 2 plays a video.
         if (option == 1) {
            if (GameRules.isEndless(GameCatalog.getLastGame().id)) {
               Events.Tracker.showScreen(Events.Tracker.getGameView());
            } else {
               Events.Tracker.showScreen(BaseGameView.this);
               BaseGameView.this.gameState.setContinuousMode(false);
               BaseGameView.this.refreshView(true, false);
               if (Events.Tracker.getCurrentScreen() == BaseGameView.this) {
                  Events.Tracker.dismissPopup();
               }
            }
         } else if (option == 0) {
            BaseGameView.this.showSavedGames(false, null, Events.Tracker.getCurrentScreen());
         } else if (option == 2) {
            BaseGameView.this.showRewardedVideo("earn_currency");
         }

      }
   }

   /**
    * One-shot timer that counts time across pauses toward a 600,000 ms wait; pause adds the
    * running stretch to elapsed and cancels the handle.
    */
   private class DailyBonusTimer implements Ticker {
      long startTime;
      int elapsed;
      TaskHandle handle;

      void pause() {
         if (this.handle != null) {
            this.elapsed += (int) (System.currentTimeMillis() - this.startTime);
            this.handle.cancel();
            this.handle = null;
         }

      }

      void start() {
         // Does nothing while its own dialog is on screen.
         if (BaseGameView.dailyBonusDialog != null && Events.Tracker.getPopup() == BaseGameView.dailyBonusDialog) {
            return;
         }

         if (this.handle == null) {
            // Elapsed 590,000 gives a 10,000 ms delay; 598,000 or more gives the 5,000 ms floor.
            int delay = Math.max(600000 - this.elapsed, 5000);
            this.handle = Platform.instance.scheduleOnce(BaseGameView.this.dailyBonusTask, delay, true);
            this.startTime = System.currentTimeMillis();
         }

      }

      @Override
      public void tick() {
         // Another popup is showing, so the timer tries again in 20 seconds.
         if ((Events.Tracker.getPopup() != null)) {
            this.handle = Platform.instance.scheduleOnce(this, 20000, true);
            this.startTime = System.currentTimeMillis();
            return;
         }

         boolean videoReady = Platform.instance.getBilling().isConnected();
         // Two rows when a video can be offered: OK and the triple offer.
         BaseGameView.dailyBonusDialog = new OptionPopup(BaseGameView.this, videoReady ? 2 : 1, false, false, new DailyBonusListener());
         String title = Platform.instance.getString(LanguageIds.dailyBonus);
         String amount = String.format(Platform.instance.getString(LanguageIds.dailyBonusAmount), BaseGameView.this.settings.bonusCoins);
         String message;
         if (BaseGameView.this.settings.isSubGame()) {
            message = String.format("%s. %s. %s", title, amount, Platform.instance.getString(LanguageIds.dailyBonusAllGames));
         } else {
            message = String.format("%s. %s", title, amount);
         }

         if (videoReady) {
            message = message + ". " + Platform.instance.getString(LanguageIds.tripleOffer);
         }

         // For settings id 29, the first "50" in the text and the video row's amount become "20".
         String text = BaseGameView.this.settings.id == 29 ? message.replaceFirst("50", "20") : message;
         BaseGameView.dailyBonusDialog.setTitle(text);
         BaseGameView.dailyBonusDialog.setRowTextId(0, LanguageIds.ok);
         BaseGameView.dailyBonusDialog.setSubtitle("shop/video_ad.png");
         if (videoReady) {
            if (BaseGameView.this.settings.id == 29) {
               BaseGameView.dailyBonusDialog.setRowText(1, "+20 (|IM|)");
            } else {
               BaseGameView.dailyBonusDialog.setRowText(1, "+50 (|IM|)");
            }
         }

         Events.Tracker.showModalPopup(BaseGameView.dailyBonusDialog);
      }
   }

   private class TripleRewardReset implements Ticker {
      @Override
      public void tick() {
         // Clears a triple reward that was never used.
         BaseGameView.this.tripleRewardPending = false;
      }
   }

   private class RefreshTicker implements Ticker {
      @Override
      public void tick() {
         BaseGameView view = BaseGameView.this;
         // The 40th tick cancels the ticker instead of redrawing.
         if (++view.refreshCount == 40) {
            view.refreshTicker.cancel();
            BaseGameView.this.refreshCount = 0;
         } else {
            view.refreshView(true, false);
         }

      }
   }

   public class NewGameClick implements Visitable {
      @Override
      public void onClick(ClickableWidget source) {
         // Closes any popup and brings this view forward, so the new game starts on screen.
         Events.Tracker.dismissPopup();
         Events.Tracker.showScreen(BaseGameView.this);
         BaseGameView view = BaseGameView.this;
         if (!view.newGameDisabled) {
            view.startNewGame();
         }

      }
   }

   public class NextGameClick implements Visitable {
      @Override
      public void onClick(ClickableWidget source) {
         // Plays the next game before closing the game-over popup.
         BaseGameView.this.playNextGame();
         Events.Tracker.dismissPopup();
      }
   }

   public class LoadGameClick implements Visitable {
      @Override
      public void onClick(ClickableWidget source) {
         BaseGameView view = BaseGameView.this;
         // Opens the saved-game list with this view as the return screen.
         view.showSavedGames(false, null, view);
      }
   }

   private class BonusOfferListener implements OptionPopup.SelectionListener {
      @Override
      public void onSelect(int option) {
         // Any option claims the bonus: the scaled superBonus is paid, and the next offer moves
         // one day (86,400,000 ms) ahead, stored in GameSettings.
         int reward = TierManager.scaleScore(BaseGameView.this.settings.superBonus, 104);
         BaseGameView.this.currencyManager.addCoins(reward, true, "S_BONUS", null, true, null);
         BaseGameView.bonusOfferExpiry = System.currentTimeMillis() + 86400000L;
         BaseGameView.this.gameState.setBonusOfferTime(BaseGameView.bonusOfferExpiry);
      }
   }

   private class DailyBonusListener implements OptionPopup.SelectionListener {
      @Override
      public void onSelect(int option) {
         // Any option pays the scaled daily bonus, moves the next one 85,800,000 ms ahead and
         // counts the award for analytics. It also drops the timer so that startDailyBonusTimer
         // waits for the new expiry.
         Events.Tracker.popdownPopup(BaseGameView.dailyBonusDialog);
         int reward = TierManager.scaleScore(BaseGameView.this.settings.bonusCoins, 103);
         BaseGameView.this.dailyBonusExpiry = System.currentTimeMillis() + 85800000L;
         BaseGameView view = BaseGameView.this;
         view.gameState.setDailyBonusTime(view.dailyBonusExpiry);
         int count = BaseGameView.this.gameState.getNumDailyAwards() + 1;
         BaseGameView.this.gameState.setNumDailyAwards(count);
         Platform.instance.getAnalytics().setProperty("num_daily_awards", Integer.toString(count));
         BaseGameView owner = BaseGameView.this;
         owner.dailyBonusTask = null;
         owner.currencyManager.addCoins(reward, true, "P_BONUS", null, true, owner.currentGame);
         // Option 1 also arms the triple reward and plays the video, and onAdResult then pays the
         // extra.
         if (option == 1 && Platform.instance.isOnline() && Platform.instance.getBilling().isConnected()) {
            BaseGameView.this.tripleRewardPending = true;
            BaseGameView.this.showRewardedVideo("triple_free_daily_coins");
         }

      }
   }

   /**
    * Opens the saved game of a list entry. False when the entry belongs to another app's game, so
    * that the list screen goes back by itself.
    */
   public boolean openEntry(Settings activeApp, RankedEntry entry) {
      if (this.isOtherAppGame(activeApp, entry)) {
         return false;
      }

      this.loadSavedGame(entry);
      return true;
   }

   /**
    * True when the entry is the saved game and that game is solved.
    */
   public boolean isSolved(RankedEntry entry) {
      return this.isCurrentSavedGame(entry.rank) && this.currentGame != null && this.currentGame.isLearning();
   }

   /**
    * Widths for the list columns: each fits its title, and the columns named in numericIds also
    * fit a five-digit number.
    */
   public int[] measureColumns(ArrayList columns, int[] numericIds) {
      Paint paint = Platform.instance.createPaint();
      paint.setTextSize(Platform.instance.getConfig().dpToPx(14));
      int gap = Platform.instance.getConfig().dpToPx(12);
      int[] widths = new int[columns.size()];
      for (int i = 0; i < widths.length; i++) {
         GridColumn column = (GridColumn) columns.get(i);
         // A column without text uses the string for its id.
         String title = column.getText() != null ? column.getText() : Platform.instance.getString(column.getId());
         int width = paint.measureText(title);
         for (int j = 0; j < numericIds.length; j++) {
            if (numericIds[j] == column.getId()) {
               width = Math.max(width, paint.measureText("00000"));
            }
         }
         // A 50 px title with an 18 px gap makes the column 68 px wide.
         widths[i] = width + gap;
      }
      return widths;
   }

   /**
    * The menu rows that depend on it show once the game's menu is built.
    */
   public boolean isMenuAvailable() {
      return this.getMenuList() != null;
   }

   /**
    * Paused while another screen is on top of this game.
    */
   public boolean isPaused() {
      return Events.Tracker.getCurrentScreen() != this;
   }
}
