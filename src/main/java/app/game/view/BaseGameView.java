/*
 * Runs a grid word-puzzle screen: it ties the player's puzzle preferences to the current
 * BasePuzzle game, the toolbar and pop-up menus, the keyboard and the analytics events. initBase
 * reads saved order strings from the preferences into up to three ring buffers of short arrays
 * (capacities 5, 20 and 50). refreshView takes the newest entries of each ring through
 * getSavedSlots into a ShortTriple and asks the puzzle view to start a game. onCellChanged then
 * installs the grid that comes back, pushes its new orders into the rings and saves them. Menu and
 * toolbar taps go through handleMenuAction, which checks cost and may ask for confirmation, with
 * applyHint running the confirmed action. onUpdate carries preference changes (settings,
 * background, solved flag) onto the screen.
 */
package app.game.view;

import app.game.GameSettings;
import app.game.BinaryBuffer;
import app.game.SettingsItem;

import ads.core.ColorScheme;
import ads.core.Colors;
import ads.core.CoreIds;
import ads.core.Platform;

import app.supporter.GameInfoButton;
import app.supporter.SettingsListView;

import java.util.ArrayList;

import app.quiz.GameRecord;
import app.quiz.ItemGroup;
import app.quiz.PuzzleUpdate;
import app.quiz.RankedEntry;
import app.quiz.ItemScore;
import app.quiz.StudyItem;

import app.lang.Language;
import app.lang.LanguageManager;

import app.widget.PointAnimation;
import app.bar.PageBar;
import app.bar.PageChangeListener;
import app.games.GameCatalog;
import app.games.Config;
import app.games.Palette;
import app.dictionary2.DictionaryData;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.lang.KeyboardLayouts;
import app.graphics.Color;
import app.game.view.CompleteListener;
import app.graphics.LoadEvent;
import keyboard.KeyboardView;
import crossword.grid.BasePuzzle;
import crossword.grid.GridPrinter;
import crossword.grid.GridWord;
import crossword.grid.PuzzleFactory;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzlePreferences;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.ShortTriple;
import crossword.grid.SizedPuzzle;
import crossword.grid.Validity;
import app.theme.PuzzleTheme;
import app.paging.Layout;
import app.screen.Events;
import app.screen.PanelScreen;
import app.games.LaunchState;
import app.service.Registry;
import app.service.ServiceKeys;
import ads.core.LanguageIds;
import app.game.view.PuzzleView;
import app.ui.ChoiceMenu;
import app.ui.ClickableWidget;
import app.ui.IndexListener;
import app.ui.ProgressPanel;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.Widget;
import app.util.ShortArrays;
import app.util.ShortCodec;

public abstract class BaseGameView extends PuzzleScreen implements GameListener, Navigator, PageChangeListener {

    /**
     * Subclasses pass their preferences object; it is kept in puzzle, which most methods below
     * read and write.
     */
    public BaseGameView(final String title, final PuzzlePreferences puzzlePreferences, final boolean createLayout) {
        super(title, puzzlePreferences, createLayout);
        puzzle = puzzlePreferences;
        // A new PuzzleFactory is registered under the same service key on each construction.
        Registry.register(ServiceKeys.puzzleFactory, new PuzzleFactory());
        // The preferences get their initial load here only once the catalog is initialized and the
        // background mode is not dynamic.
        if (GameCatalog.initialized && !GameCatalog.getBackgroundMode().isDynamic()) {
            puzzlePreferences.onInitialLoad();
        }
    }

    // Walks a saved ring buffer backwards, starting at its newest entry.
    private short[] getSavedSlots(final int requestedCount, final int type) {
        final ArrayList slots;
        final int startIndex;
        // Type 1, 2 and 3 select the ring and its newest index; any other type falls to the
        // default branch and returns null below.
        switch (type) {
            case 1:
                slots = savedSlots1;
                startIndex = savedIndex1;
                break;
            case 2:
                slots = savedSlots2;
                startIndex = savedIndex2;
                break;
            case 3:
                slots = savedSlots3;
                startIndex = savedIndex3;
                break;
            default:
                startIndex = 0;
                slots = null;
                break;
        }
        // An index of -1 marks a ring with nothing stored yet, so an empty array is returned. This
        // is checked before the null list, so an empty ring with no list also gives an empty
        // array.
        if (startIndex == -1) {
            return new short[0];
        }
        if (slots == null) {
            return null;
        }
        // The count is capped by the ring's size; a request of 0 or an empty list skips the loop
        // and yields an empty array.
        final int count = Math.min(requestedCount, slots.size());
        final ArrayList result = new ArrayList(count);
        int added = 0;
        int i = startIndex;
        // Example: 5 entries, start 1, request 3 collects indices 1, 0 and then wraps to 4.
        while (count > 0) {
            // A start index past the end of a shorter loaded list is skipped rather than read.
            if (i < slots.size()) {
                result.add((short[]) slots.get(i));
                added++;
            }
            if (added == count) {
                break;
            }
            if (--i == -1) {
                i = slots.size() - 1;
            }
            // Stops after one full lap, so the loop ends even when some indices were skipped and
            // fewer than count entries were found.
            if (i == startIndex) {
                break;
            }
        }
        return ShortArrays.toArray(result);
    }

    /**
     * Builds a score from the settings' counters for one dictionary; a game that has not started
     * gets a fresh ItemScore with only its defaults.
     */
    public static ItemScore readScore(GameSettings gameSettings, String dictName) {
        ItemScore scoreResult = new ItemScore();
        if (gameSettings.isGameStarted(dictName)) {
            scoreResult.started = true;
            int itemsToFind = gameSettings.getItemsToFindFor(dictName);
            // With no items to find, value is left unset even for a started game.
            if (itemsToFind > 0) {
                int itemsFound = gameSettings.getItemsFoundFor(dictName);
                if (itemsFound == itemsToFind) {
                    // All items found scores 1.0 only when the game is also flagged completed, and
                    // 0.99 otherwise, so 1.0 means finished. Otherwise the value is the found
                    // fraction, e.g. 3 of 4 gives 0.75.
                    scoreResult.value = gameSettings.isGameCompletedFor(dictName) ? 1.0d : 0.99d;
                } else {
                    scoreResult.value = ((double) itemsFound) / ((double) itemsToFind);
                }
            }
        }
        return scoreResult;
    }

    /**
     * Copies one game's score onto its grid item in the named group and keeps the active-game list
     * in step with it.
     */
    public static void saveGridResult(String groupName, String dictName, GameSettings gameSettings) {
        int gameIdFor = gameSettings.getGameIdFor(dictName);
        // Only ids of 1000000 and above are handled.
        if (gameIdFor >= 1000000) {
            ItemScore readScore = readScore(gameSettings, dictName);
            // The id is split into an item index (rounded down to a multiple of ten) and a cell
            // (the last digit): 1234567 gives item 1234560, cell 7.
            int i = (gameIdFor / 10) * 10;
            ((SizedPuzzle) ItemGroup.getGroup(groupName).getItem(i)).setCellScore(gameIdFor % 10, readScore);
            // Unstarted or fully completed games leave the active list; partly played ones are
            // (re)added with their item, group and cell.
            if (!readScore.started || readScore.value == 1.0d) {
                removeActiveGame(gameIdFor);
            } else {
                addActiveGame(new RankedEntry(gameIdFor, i, groupName, gameIdFor % 10));
            }
        }
    }

    /**
     * Applies server updates to the group's grid items, then refreshes the group once after all of
     * them.
     */
    public static void applyGridUpdates(String groupName, PuzzleUpdate[] updates, ItemGroup puzzleGroup) {
        for (PuzzleUpdate puzzleUpdate : updates) {
            // An update whose index has no item is skipped, both here and by the loop condition
            // below.
            SizedPuzzle sizedPuzzle = (SizedPuzzle) puzzleGroup.getItem(puzzleUpdate.getIndex());
            if (sizedPuzzle != null) {
                sizedPuzzle.setLetterOrderSafe(puzzleUpdate.getLetterOrder());
                sizedPuzzle.setCellScores(puzzleUpdate.getScores());
            }
            ItemScore[] scores = puzzleUpdate.getScores();
            for (int i = 0; sizedPuzzle != null && i < scores.length; i++) {
                // Each cell i gets an entry id of the item's position plus i.
                RankedEntry rankedEntry = new RankedEntry(sizedPuzzle.getPosition() + i, sizedPuzzle.getPosition(), sizedPuzzle.getGroupCode(), i);
                // Only cells that are still unfilled and have a started score become active games.
                if (!sizedPuzzle.isCellFilled(i) && scores[i] != null && scores[i].started) {
                    addActiveGame(rankedEntry);
                }
            }
        }
        puzzleGroup.refresh(GameCatalog.title);
    }

    /**
     * Sends one analytics event holding the background the player started with and the one now
     * chosen.
     */
    private void saveBackgrounds(String initialBackground, String newBackground) {
        Object event = Platform.instance.getAnalytics().createEvent();
        Platform.instance.getAnalytics().setParam(event, "initial_background", initialBackground);
        Platform.instance.getAnalytics().setParam(event, "new_background", newBackground);
        Platform.instance.getAnalytics().sendEvent(event, "initial_background_changed");
    }

    /**
     * Rebuilds the three rings from stored strings, each decoded by ShortCodec in stored order.
     */
    private void loadSavedLists(ArrayList shortTermChecksums, ArrayList checksums, ArrayList gkChecksums) {
        // Rings 1 and 3 stay null when no list is given (initBase passes them only for
        // crosswords); ring 2 always gets a list, so checksums must not be null.
        savedSlots1 = null;
        savedSlots2 = new ArrayList();
        savedSlots3 = null;
        if (shortTermChecksums != null) {
            savedSlots1 = new ArrayList();
            for (Object value : shortTermChecksums) {
                savedSlots1.add(ShortCodec.decode((String) value));
            }
        }
        if (gkChecksums != null) {
            savedSlots3 = new ArrayList();
            for (Object value : gkChecksums) {
                savedSlots3.add(ShortCodec.decode((String) value));
            }
        }
        for (Object value : checksums) {
            savedSlots2.add(ShortCodec.decode((String) value));
        }
    }

    /**
     * Creates the toolbar bar and the grid-size menu, plus an options menu when asked; returns the
     * bar for the caller to place.
     */
    public PageBar buildMenus(String[] toolbarControls, boolean showToolbar, boolean freezeBackground) {
        // Eleven entries: ten grid sizes (0 to 9) and the custom entry at index 10.
        gridLabels = new String[11];
        gridKeys = new String[11];
        progressTimer = new PageBar(this, this);
        GameInfoButton infoButton = hud.getPanel();
        if (infoButton != null) {
            infoButton.setOverlay(progressTimer);
        }
        // A win reported by the bar runs onGameWon.
        progressTimer.setWinListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget clickableWidget) {
                BaseGameView.this.onGameWon();
            }
        });
        // The labels must be filled before the grid menu is made from them.
        updateGridTexts(toolbarControls, showToolbar, freezeBackground);
        gridMenu = createMenu(0, this, gridLabels, this);
        gridMenu.setAnchorView(progressTimer);
        // The options menu is made only with controls and freezeBackground set; in that case
        // updateGridTexts did not append the controls to the grid labels.
        if (toolbarControls != null && freezeBackground) {
            optionLabels = toolbarControls;
            optionMenu = createMenu(1, this, toolbarControls, this);
            optionMenu.setAnchorMode(2);
            optionMenu.setAnchorView(progressTimer);
        }
        return progressTimer;
    }

    @Override
    public void addMenuItems(ArrayList textures, ArrayList backgrounds, ArrayList events) {
        super.addMenuItems(textures, backgrounds, events);
        textures.add(Integer.valueOf(CoreIds.backgroundTexture));
        backgrounds.add("base/background.png");
        events.add(new SettingsClick());
        textures.add(Integer.valueOf(LanguageIds.revealLetter));
        backgrounds.add("game/reveal_letter.png");
        events.add(new ButtonClick(LanguageIds.revealLetter));
        textures.add(Integer.valueOf(LanguageIds.solve));
        backgrounds.add("game/solve.png");
        events.add(new ButtonClick(LanguageIds.solve));
    }

    /**
     * Builds the layout with three menu ids that share one MenuClick, which sends each tap to
     * handleMenuAction.
     */
    protected void initMenus(int nextGameMenuId) {
        gameMenuId = nextGameMenuId;
        MenuClick menuClick = new MenuClick();
        buildLayout(new int[]{nextGameMenuId, CoreIds.menuPageId, CoreIds.optionPageId}, new Visitable[]{menuClick, menuClick, menuClick});
        // progressBars must hold at least three buttons for snapshotMenuValues and
        // checkGridChanges.
        progressBars = titleList.getItems();
    }

    @Override
    public void onGridUpdate(String groupIndex, PuzzleUpdate[] updates) {
        applyGridUpdates(groupIndex, updates, gameSet);
        // The level page is redrawn only when it is the screen being shown.
        if (getLevelPage() != null && Events.Tracker.getCurrentScreen() == getLevelPage()) {
            Events.Tracker.invalidateView(getLevelPage());
        }
    }

    /**
     * Radio menu starting on its first item; each selection is forwarded as
     * onSizeChanged(menuIndex, index), with 0 for the grid menu and 1 for the options menu.
     */
    public ChoiceMenu createMenu(final int menuIndex, Widget parent, String[] items, final Navigator clickListener) {
        IndexListener indexListener = new IndexListener() {
            @Override
            public void onIndexChanged(int i) {
                clickListener.onSizeChanged(menuIndex, i);
            }
        };
        ChoiceMenu choiceMenu = new ChoiceMenu(parent, items, indexListener);
        choiceMenu.setRadio(true);
        choiceMenu.setSelectedIndex(0);
        return choiceMenu;
    }

    /**
     * Builds the analytics event for the current game; currentGame must be set.
     */
    protected Object buildGameState() {
        Object event = Platform.instance.getAnalytics().createEvent();
        BasePuzzle basePuzzle = (BasePuzzle) currentGame;
        PuzzleGrid gridInfo = basePuzzle.getGrid();
        // Grid size is the mean of columns and rows in integer division: 15 columns and 13 rows
        // report 14.
        Platform.instance.getAnalytics().setParam(event, "grid_size", Integer.toString((gridInfo.getColumns() + gridInfo.getRows()) / 2));
        Platform.instance.getAnalytics().setParam(event, "diff", Integer.toString(currentGame.getSlot()));
        PuzzlePreferences puzzlePreferences = (PuzzlePreferences) basePuzzle.getStorage();
        Platform.instance.getAnalytics().setParam(event, "background", puzzlePreferences.extractBackgroundName(puzzlePreferences.getBackgroundColor()));
        // Shuffled settings report 0 for custom, all others 100.
        Platform.instance.getAnalytics().setNumber(event, "custom", basePuzzle.getSettings().isShuffled() ? 0 : 100);
        return event;
    }

    /**
     * Dispatches a menu id to the current game; branches are tried in order and the first match
     * wins.
     */
    protected void handleMenuAction(int menuId) {
        BasePuzzle basePuzzle = (BasePuzzle) currentGame;
        // By default getPlayLabelId returns -1 and the timed and option checks return false, so
        // these three branches are for subclasses.
        if (menuId == getPlayLabelId()) {
            showHintDialog();
        } else if (isTimedMenu(menuId)) {
            onMenuTimed();
        } else if (isOptionMenu(menuId)) {
            onMenuOption();
        } else if (menuId == CoreIds.menuPageId) {
            Events.Tracker.showScreen(openSettings(this));
        } else if (menuId == CoreIds.optionPageId) {
            Events.Tracker.showScreen(getHelpScreen(this));
        } else if (menuId == gameMenuId) {
            // Action, hint, check and solve follow one pattern: check the cost first, run at once
            // when confirmation is off or a tutorial is open, and otherwise show a prompt priced
            // in coins or in price by coinMode. A confirmed prompt returns through applyHint with
            // the id given here.
            if (!basePuzzle.isFinished() && canAffordCoins(basePuzzle.getActionCoins(), true, false)) {
                if (!confirmHints || getTutorial() != null) {
                    basePuzzle.runAction();
                } else if (settings.coinMode) {
                    showHintPrompt(0, 0, basePuzzle.getActionCoins(), 0, PuzzleTheme.actionId, 0, 0, 0);
                } else {
                    showHintPrompt(0, 0, basePuzzle.getActionPrice(), 0, PuzzleTheme.actionId, 0, 0, 0);
                }
            }
        } else if (menuId == PuzzleTheme.wordHintId) {
            // Outside coin mode the word hint is checked at a cost of 0.
            int cost = settings.coinMode ? basePuzzle.getHintCoins() : 0;
            if (!canAfford(PuzzleTheme.wordHintCoinsTitle, cost, basePuzzle.getHintAmount(), basePuzzle.getHintLevel(), basePuzzle.getHintBonus())) {
                return;
            }
            if (!confirmHints || getTutorial() != null) {
                basePuzzle.runHint();
            } else if (settings.coinMode) {
                showHintPrompt(0, PuzzleTheme.wordHintCoinsTitle, basePuzzle.getHintCoins(), basePuzzle.getHintAmount(), PuzzleTheme.wordHintId, basePuzzle.getHintLevel(), basePuzzle.getHintBonus(), 0);
            } else {
                showHintPrompt(0, PuzzleTheme.wordHintPriceTitle, basePuzzle.getHintPrice(), 0, PuzzleTheme.wordHintId, basePuzzle.getHintLevel(), 0, 0);
            }
        } else if (menuId == PuzzleTheme.clearId) {
            basePuzzle.runClear();
        } else if (menuId == CoreIds.hintId) {
            openHintDialog();
        } else if (menuId == CoreIds.checkId) {
            if (!basePuzzle.isFinished() && canAfford(PuzzleTheme.checkCoinsTitle, basePuzzle.getHintCoins(), basePuzzle.getHintAmount(), basePuzzle.getHintLevel(), 0)) {
                if (!confirmHints || getTutorial() != null) {
                    basePuzzle.runCheck();
                } else if (settings.coinMode) {
                    showHintPrompt(0, PuzzleTheme.checkCoinsTitle, basePuzzle.getHintCoins(), basePuzzle.getHintAmount(), CoreIds.checkId, basePuzzle.getHintLevel(), 0, 0);
                } else {
                    showHintPrompt(0, PuzzleTheme.checkPriceTitle, basePuzzle.getHintPrice(), 0, CoreIds.checkId, basePuzzle.getHintLevel(), 0, 0);
                }
            }
        } else if (menuId == CoreIds.undoId) {
            basePuzzle.runUndo();
        } else if (menuId == PuzzleTheme.exitId) {
            confirmExit();
        } else if (menuId == PuzzleTheme.extraId) {
            onExtraAction();
        } else if (menuId == PuzzleTheme.solveId && !basePuzzle.isFinished() && canAffordCoins(basePuzzle.getSolveCoins(), true, false)) {
            if (!confirmHints || getTutorial() != null) {
                basePuzzle.runSolve();
            } else if (settings.coinMode) {
                showHintPrompt(0, 0, basePuzzle.getSolveCoins(), 0, PuzzleTheme.solveId, 0, 0, 0);
            } else {
                showHintPrompt(0, 0, basePuzzle.getSolvePrice(), 0, PuzzleTheme.solveId, 0, 0, 0);
            }
        }
    }

    /**
     * labelId runs from 0 to 10, where 10 is the custom entry.
     */
    public String getGridLabel(int labelId) {
        return gridLabels[labelId];
    }

    @Override
    public SettingsItem getDisplayItem() {
        return puzzle.getModeSelector();
    }

    @Override
    protected void handleDisplay(boolean loading) {
        PuzzleView session = (PuzzleView) getServer();
        if (session.getDictionary() == null && settings.needsDictionary()) {
            ((DictionaryLoader) dictionary).load(this, session);
            if (currentGame == null) {
                // State 1 marks a start waiting for the dictionary; onFinish picks it up with
                // refreshView.
                state = 1;
            }
            return;
        }
        super.handleDisplay(loading);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean requested) {
        super.onVisibilityChanged(visible, requested);
        needsReload = true;
        // In test mode the method returns before state is reset to 0.
        if (Config.testing) {
            return;
        }
        // State 2 reopens the hint dialog of the selected word.
        if (state == 2) {
            openHintDialog();
        }
        if (requested) {
            // When another screen is current, the view reloads only on becoming visible with no
            // game or with a game in a language other than the current one. When this screen is
            // current it always reloads.
            if (Events.Tracker.getCurrentScreen() != this) {
                if (visible && (currentGame == null || !currentGame.getSource().getLanguageCode().equals(LanguageManager.getCurrentLangCode()))) {
                    // Saved state is restored when a start was deferred (state 1), the view is
                    // visible or a tutorial is open.
                    refreshView(state == 1 || visible || getTutorial() != null, false);
                }
            } else {
                refreshView(state == 1 || visible || getTutorial() != null, false);
            }
        }
        state = 0;
    }

    /**
     * How many recent ring-3 entries a new game gets; 0 asks getSavedSlots for none, and
     * subclasses may override.
     */
    protected int getSlotCountB(PuzzleSettings puzzleSettings) {
        return 0;
    }

    @Override
    public String getFallbackImage(String name) {
        puzzle.setBackgroundColor("black");
        String newName = puzzle.getBackgroundColor();
        System.out.println("Missing background image: " + name + " switching to default image: " + newName);
        applyBackground();
        return newName;
    }

    /**
     * How many recent ring-2 entries a new game receives, chosen by its settings and tested in
     * order. Shuffled gives 3, language ordinal 1 gives 8 and ordinal 2 gives 15. A word puzzle
     * with equal hint and time limits gives 1 for 3, 2 for 4 and 3 otherwise. A word puzzle with
     * one extra gives 3, and anything else gives 20, the whole ring.
     */
    protected int getSlotCount(PuzzleSettings gameParams) {
        if (gameParams.isShuffled()) {
            return 3;
        }
        int origin = gameParams.getLanguage().ordinal();
        if (origin == 1) {
            return 8;
        }
        if (origin == 2) {
            return 15;
        }
        if (gameParams.getSource() == PuzzleType.WORD_PUZZLE) {
            if (gameParams.getHintLimit() == gameParams.getTimeLimit()) {
                if (gameParams.getHintLimit() == 3) {
                    return 1;
                }
                if (gameParams.getHintLimit() == 4) {
                    return 2;
                }
                return 3;
            } else if (gameParams.getExtraCount() == 1) {
                return 3;
            }
        }
        return 20;
    }

    @Override
    public void onPostLoad() {
        // Settings of an unscheduled game become the stored defaults for the next game.
        if (currentGame != null && !currentGame.hasSchedule()) {
            puzzle.storeGameSettings((PuzzleSettings) currentGame.getSource());
        }
    }

    protected int getSlotCountA(PuzzleSettings puzzleSettings) {
        return 0;
    }

    /**
     * Fills the bar, animates points from the bar to the hud panel and records the solved state on
     * the view, the layout and the preferences.
     */
    public void onGameWon() {
        progressTimer.setProgress(100);
        new PointAnimation(progressTimer, hud.getPanel(), 50, 10).start();
        solved = true;
        splitLayout.setComplete(true);
        puzzle.setSolved(true);
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onResult(boolean valid, Object object) {
        ((GridWord) object).state = valid ? Validity.VALID : Validity.INVALID;
        // The word's check may complete the puzzle.
        if (currentGame != null) {
            ((BasePuzzle) currentGame).updateState();
        }
        Events.Tracker.scheduleRedraw();
    }

    public void initBase(GamePuzzleView puzzlePreferences, DictionaryProvider gameInfo, int buyCount) {
        // Order matters: the base setup, then initLayout (keyboard and panes), then the listener,
        // then the rings are read.
        super.initialize(puzzlePreferences, gameInfo, buyCount, true);
        initLayout();
        if (GameCatalog.trackCompletion && GameCatalog.platformId != 11) {
            hud.addCompleteListener(new CompleteHandler());
        }
        puzzlePreferences.setGameListener(this);
        ArrayList shortTermChecksums = null;
        ArrayList gkChecksums = null;
        // Only crosswords read rings 1 and 3; for other types they stay null.
        if (getPuzzleType() == PuzzleType.CROSSWORD) {
            shortTermChecksums = new ArrayList();
            // Each stored list is read from slot 0 until the first missing slot, up to the ring's
            // capacity (5 here, 50 and 20 below).
            for (int i = 0; i < 5; ++i) {
                String value = puzzle.getShortTermChecksum(i);
                if (value == null) break;
                shortTermChecksums.add(value);
            }
            gkChecksums = new ArrayList();
            for (int i = 0; i < 50; ++i) {
                String value = puzzle.getGKChecksum(i);
                if (value == null) break;
                gkChecksums.add(value);
            }
        }
        ArrayList checksums = new ArrayList();
        for (int i = 0; i < 20; ++i) {
            String value = puzzle.getChecksum(i);
            if (value == null) break;
            checksums.add(value);
        }
        // Newest indices are read before the lists are rebuilt; getSavedSlots walks back from
        // them.
        savedIndex2 = puzzle.getLastIndex();
        savedIndex1 = puzzle.getLastShortTermIndex();
        savedIndex3 = puzzle.getLastGKChecksumIndex();
        solved = puzzle.isSolved();
        loadSavedLists(shortTermChecksums, checksums, gkChecksums);
        if (settings.id == 29) {
            saveGridResult("UC", "", puzzle);
        }
    }

    /**
     * Compares the first three toolbar buttons' text ids with the last snapshot; at the first
     * difference it redoes the layout (or only redraws when no width is known yet) and stops.
     */
    public void checkGridChanges() {
        for (int i = 0; i < 3; i++) {
            if (menuValues[i] != progressBars[i].getTextResId()) {
                if (titleList.getWidth2() > 0) {
                    titleList.setSize(titleList.getWidth2(), titleList.getHeight());
                    titleList.setLocation(titleList.getLeft(), titleList.getTop());
                    Events.Tracker.refresh();
                } else {
                    Events.Tracker.scheduleRedraw();
                }
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh leaves the view dimmed; applyBackground and onUpdate set dimming again from
        // the background.
        super.onRefresh();
        setDimmed(true);
    }

    @Override
    protected boolean restoreState(StudyItem studyItem, int startWord, BinaryBuffer firstGameState, BinaryBuffer secondGameState, GameRecord itemSettings, Language language, boolean restoreState) {
        PuzzleSettings puzzleSettings = (PuzzleSettings) itemSettings;
        PuzzleGrid puzzleGrid = new PuzzleGrid(puzzle, language, puzzleSettings.getWidth(), puzzleSettings.getHeight(), puzzleSettings.getSource(), true, true);
        puzzleGrid.setStartWord(startWord);
        puzzleGrid.readGame(firstGameState);
        ((BasePuzzle) studyItem).prepareGrid(puzzleGrid);
        if (secondGameState != null) {
            if (!studyItem.readExtra(secondGameState) && restoreState) {
                return false;
            }
        } else if (studyItem.getStreak() > 0) {
            studyItem.setEntryTime(System.currentTimeMillis());
        }
        ((BasePuzzle) studyItem).setGrid(puzzleGrid);
        ((BasePuzzle) studyItem).setPaused(false);
        // Settings are stored as defaults only outside a launch restore and for unscheduled games.
        if (!LaunchState.isRestoring && !studyItem.hasSchedule()) {
            puzzle.storeGameSettings(puzzleSettings);
        }
        return true;
    }

    /**
     * Applies the preferences' background: a Color gives a solid scheme, an image name gives a
     * scheme read from that name.
     */
    public void applyBackground() {
        Widget hostWidget = splitLayout.getPrimaryView();
        Object object = puzzle.getBackgroundObject();
        if (object instanceof Color) {
            GameCatalog.colorScheme = ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND;
            Color backgroundColor = Colors.background;
            // With a solid color the screen and title list take the shared background color, while
            // the host widget gets the chosen color itself and images are cleared.
            setBackground(backgroundColor);
            hud.setBackgroundEnabled(false);
            setDimmed(false);
            setImageName(null);
            hostWidget.setImageName(null);
            hostWidget.setBackground((Color) object);
            setThemeColor(backgroundColor);
            titleList.setBackground(backgroundColor);
        } else {
            String name = (String) object;
            GameCatalog.colorScheme = puzzle.getColorScheme(name);
            setBackground(null);
            hud.setBackgroundEnabled(true);
            setDimmed(true);
            hostWidget.setBackground(null);
            setThemeColor(null);
            // Names containing "full" use draw mode 5 and all others use mode 4.
            if (name.contains("full")) {
                setDrawMode(5);
                setImageName(name);
            } else {
                setDrawMode(4);
                setImageName(name);
            }
            titleList.setBackground(null);
        }
        // The scheme chosen above is applied before the palette is read, so the title list follows
        // the new colors.
        GameCatalog.applyColorScheme();
        Palette palette = GameCatalog.getTheme();
        if (GameCatalog.gradient) {
            titleList.setItemGradient(palette.textColor, palette.accentColor, palette.fontStyle);
        } else {
            titleList.setItemTint(Colors.neutral);
        }
    }

    /**
     * Pushes all eleven labels, including the custom entry, into the grid menu.
     */
    protected void updateGridLabels() {
        for (int i = 0; i < gridLabels.length; i++) {
            gridMenu.setItemLabel(i, gridLabels[i]);
        }
    }

    /**
     * Runs on each update: it loads a missing dictionary or reloads the game, then carries any
     * preference changes onto the screen.
     */
    @Override
    public void onUpdate() {
        PuzzleView session = (PuzzleView) getServer();
        DictionaryData dictionary = session.getDictionary();
        int id = GameCatalog.getSelectedGame().id;
        // The dictionary load is started only when there is no game or the selected game id is 3
        // or 21.
        if (dictionary == null && settings.needsDictionary() && (currentGame == null || id == 3 || id == 21)) {
            ((DictionaryLoader) this.dictionary).load(this, session);
            if (currentGame == null) {
                state = 1;
            }
        } else if (currentGame == null && needsReload && getTutorial() == null) {
            refreshView(false, false);
        }
        super.onUpdate();
        // Runs only with a game, no tutorial and changed preferences.
        if (!(currentGame == null || getTutorial() != null || !puzzle.isChanged())) {
            System.out.println("BaseGameView: Settings Changed");
            GameRecord gameSettings = puzzle.createGameStateFor(false);
            PuzzleSettings settings = (PuzzleSettings) ((BasePuzzle) currentGame).getSettings();
            System.out.println("BaseGameView: isInPack: " + currentGame.hasSchedule() + "; gameParamsEqual: " + currentGame.getSource().equals(gameSettings) + "; isLoaded: " + currentGame.getSource().isSaved() + "; wantGameFromPack: " + currentGame.hasSchedule());
            // Different settings restart the game with saved state restored.
            if (!settings.equals(gameSettings)) {
                refreshView(true, false);
            }
            // The grid menu exists only once buildMenus has run, as setLocation checks.
            if (progressTimer != null) {
                // Size suffixes are left off the labels when the selected game id is 3.
                updateGridTexts(null, GameCatalog.getSelectedGame().id != 3, false);
                updateGridLabels();
            }
        }
        // Dimming follows the scheme: only a solid background is shown undimmed.
        setDimmed(GameCatalog.colorScheme != ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND);
        // A dynamic background is reapplied on every update; a static one only when the
        // preferences changed (below).
        if (GameCatalog.getBackgroundMode().isDynamic()) {
            applyBackground();
        }
        // The first update records the background as the baseline for later comparisons.
        if (firstLoad) {
            if (titleList != null) {
                lastBackground = puzzle.getBackgroundColor();
                titleList.setItemTint(GameCatalog.getTheme().textColor);
                titleList.setItemsHighlighted(GameCatalog.getTheme().accentColor != null);
            }
            firstLoad = false;
        } else if (puzzle.isChanged()) {
            // Null-safe comparison: a change between two values, or between null and a value,
            // counts as a new background and triggers a full redraw.
            if (puzzle.getBackgroundColor() == null && lastBackground != null || puzzle.getBackgroundColor() != null && lastBackground == null || (puzzle.getBackgroundColor() != null && lastBackground != null && !puzzle.getBackgroundColor().equals(lastBackground))) {
                lastBackground = puzzle.getBackgroundColor();
                Events.Tracker.redrawAll();
                Events.Tracker.scheduleRedraw();
            }
            // The analytics event goes out on each changed update while the current background
            // differs from the initial one.
            String initialBackground = puzzle.getInitialBackground();
            if (initialBackground != null) {
                String currentBackground = puzzle.getBackgroundColor();
                if (!initialBackground.equals(currentBackground)) {
                    saveBackgrounds(puzzle.extractBackgroundName(initialBackground), puzzle.extractBackgroundName(currentBackground));
                }
            }
            if (titleList != null) {
                titleList.setItemTint(GameCatalog.getTheme().textColor);
                titleList.setItemsHighlighted(GameCatalog.getTheme().accentColor != null);
            }
            if (!GameCatalog.getBackgroundMode().isDynamic()) {
                applyBackground();
            }
            // The view's solved flag and the layout are synced from the preferences.
            boolean includeFill = solved = puzzle.isSolved();
            if (splitLayout != null) {
                splitLayout.setComplete(includeFill);
            }
        }
    }

    /**
     * Selects an options entry, shows its label as the bar's subtitle and closes the menu.
     */
    public void setOptionValue(int menuIndex) {
        optionMenu.setSelectedIndex(menuIndex);
        progressTimer.setSubtitle(optionLabels[menuIndex]);
        Events.Tracker.popdownPopup(optionMenu);
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onProgress(int progress) {
        hintMenu.setPercent(progress);
        if (progress >= 100) {
            Events.Tracker.popdownPopup(hintMenu);
        }
    }

    /**
     * Selects a grid entry, shows its label and key on the bar and closes the menu.
     */
    public void setGridValue(int menuIndex) {
        gridMenu.setSelectedIndex(menuIndex);
        progressTimer.setTitle(getGridLabel(menuIndex), gridKeys[menuIndex]);
        Events.Tracker.popdownPopup(gridMenu);
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public boolean isReloadNeeded() {
        return needsReload;
    }

    @Override
    public void onSizeChanged(int requestedMenu, int newMenuIndex) {
        if (requestedMenu == 0) {
            // Entry 10 is the custom grid: it is saved as mode 2 and opens the settings screen,
            // returning before any refresh.
            if (newMenuIndex == 10) {
                puzzle.setGridMode(2);
                puzzle.save();
                PanelScreen panelScreen = openSettings(this);
                setGridValue(newMenuIndex);
                puzzle.setChanged(true);
                Events.Tracker.showScreen(panelScreen);
                return;
            }
            // Entries 0 to 9 save mode 1 with the chosen size index before the view reloads.
            puzzle.setGridMode(1);
            puzzle.setGridIndex(newMenuIndex);
            puzzle.save();
            setGridValue(newMenuIndex);
        } else {
            setOptionValue(newMenuIndex);
        }
        // A rating request is offered after a finished game with a streak under 60, for games that
        // need no dictionary.
        if (!settings.needsDictionary() && currentGame != null && currentGame.isFinished() && currentGame.getStreak() < 60) {
            Platform.instance.getRatingHandler().offer(this);
        }
        refreshView(false, false);
    }

    /**
     * Fills entries 0 to 9 as the grid text, a colon and the index, optionally followed by the
     * size and the fixed submenu entry, with the custom text at 10. For example, index 2 with size
     * 11 gives "<grid text>:2  11x11".
     */
    protected void updateGridTexts(String[] fixedSubmenu, boolean customCompatabile, boolean dateDependent) {
        // getGridSizes must hold at least ten sizes, and fixedSubmenu ten entries when it is used.
        int[] gridSizes = puzzle.getGridSizes();
        String gridLabel = Platform.instance.getString(CoreIds.gridText) + ":";
        for (int i = 0; i < 10; i++) {
            String label = gridLabel + i;
            String itemLabel = label + (customCompatabile ? "  " + gridSizes[i] + "x" + gridSizes[i] : "");
            // Submenu entries are appended only when given and dateDependent is false.
            if (!(fixedSubmenu == null || dateDependent)) {
                itemLabel = itemLabel + "  " + fixedSubmenu[i];
            }
            gridLabels[i] = itemLabel;
            // Keys keep the bare "<grid text>:<index>" form without size or submenu.
            gridKeys[i] = label;
        }
        gridLabels[10] = Platform.instance.getString(CoreIds.customText);
        gridKeys[10] = Platform.instance.getString(CoreIds.customText);
    }

    /**
     * Records the current text ids of the first three toolbar buttons for checkGridChanges.
     */
    public void snapshotMenuValues() {
        for (int i = 0; i < 3; i++) {
            menuValues[i] = progressBars[i].getTextResId();
        }
    }

    @Override
    public void setLocation(int width, int height) {
        if (Config.testing) {
            hud.setMode(Events.Tracker.getCurrentScreen());
        }
        super.setLocation(width, height);
        Object backgroundObject = puzzle.getBackgroundObject();
        if (!(backgroundObject instanceof Color)) {
            String background = (String) backgroundObject;
            // For a landscape image name, portrait orientation shows the same name with
            // "landscape" replaced by "portrait", and landscape shows the stored name.
            if (background.contains("landscape")) {
                if (isPortrait() && !getImageName().contains("portrait")) {
                    setImageName(background.replace("landscape", "portrait"));
                } else if (!isPortrait() && !getImageName().contains("landscape")) {
                    setImageName(background);
                }
            }
        }
        if (currentGame != null && progressTimer != null) {
            PuzzleSettings settings = (PuzzleSettings) currentGame.getSource();
            // Non-shuffled games show their own title with the custom key, select entry 10 and
            // skip the options.
            if (!settings.isShuffled()) {
                String title = getGameTitle((BasePuzzle) currentGame);
                progressTimer.setTitle(title, Platform.instance.getString(CoreIds.customText));
                gridMenu.setSelectedIndex(10);
                return;
            }
            int menuIndex = settings.getGridIndex();
            progressTimer.setTitle(gridLabels[menuIndex], gridKeys[menuIndex]);
            gridMenu.setSelectedIndex(menuIndex);
            int menuIndex2 = settings.getOptionIndex();
            // An option index of -1 means no option is selected; otherwise optionLabels and
            // optionMenu must exist.
            if (menuIndex2 != -1) {
                progressTimer.setSubtitle(optionLabels[menuIndex2]);
                optionMenu.setSelectedIndex(menuIndex2);
            }
        }
    }

    /**
     * Shows the selected word's clue text while it has one and is unsolved, or else its clue
     * passed as the word; with no game or no selected word it does nothing.
     */
    protected void openHintDialog() {
        if (currentGame == null) {
            return;
        }
        BasePuzzle basePuzzle = (BasePuzzle) currentGame;
        GridWord word = basePuzzle.getSelectedWord();
        if (word != null) {
            if (word.clueText != null && word.clueText.length() > 0 && !word.solved) {
                showHint(null, word.clueText, basePuzzle.getSettings().getLanguageCode(), null);
            } else {
                showHint(word.clue, null, basePuzzle.getSettings().getLanguageCode(), null);
            }
        }
    }

    protected abstract void onExtraAction();

    @Override
    public void onPause() {
        solved = false;
        splitLayout.setComplete(false);
        puzzle.setSolved(false);
        if (splitLayout.isKeyboardVisible()) {
            splitLayout.setHidden(true);
        }
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onTabSelected() {
        hintMenu = new ProgressPanel(this, false);
        hintMenu.setPercent(0);
        hintMenu.setMessage(PuzzleTheme.progressText);
        Events.Tracker.showPopup(hintMenu);
    }

    @Override
    public void onIndexSelected(int buyCount) {
        if (buyCount == 0) {
            Events.Tracker.showPopup(gridMenu);
        } else {
            Events.Tracker.showPopup(optionMenu);
        }
    }

    @Override
    public void refreshView(boolean restoreState, boolean force) {
        if (((PuzzleView) puzzleView).isBusy()) {
            return;
        }
        // With a game loaded, this runs only when the selected game offers the current language.
        if (currentGame == null || GameCatalog.getSelectedGame().contentLanguages.contains(LanguageManager.getCurrentLangCode())) {
            int previousSerialId = 0;
            StudyItem item = currentGame;
            boolean restarting = item != null && ((BasePuzzle) item).isRestarting();
            if (item != null) {
                // A restarting game is shown as loading and its flag is cleared before the reload.
                if (((BasePuzzle) item).isRestarting()) {
                    setLoading(true);
                    ((BasePuzzle) currentGame).setRestarting(false);
                }
                previousSerialId = currentGame.getId();
            }
            // The previous id is kept only when an existing, unscheduled, non-restarting game with
            // a nonzero id continues; every other case starts fresh with id 0.
            boolean startFresh = !(currentGame != null && !restarting && previousSerialId != 0 && !currentGame.hasSchedule());
            if (startFresh) {
                previousSerialId = 0;
            }
            // Games are loaded only once a language spec exists; restoring first discards the
            // saved game.
            if (LanguageManager.getInstance().getSpec() != null) {
                if (restoreState) {
                    discardSavedGame();
                }
                loadOrCreateGame(restoreState, force);
            }
            // A finished, unscheduled game that was replaced by one with another id is deleted on
            // the server and dropped from the active list.
            if (item != null && !item.hasSchedule() && currentGame != item && currentGame.getId() != item.getId() && item.isFinished()) {
                getServer().deleteGame(settings.code, GameCatalog.getSelectedGame().name, null, item.getId());
                removeActiveGame(item.getId());
            }
            if (currentGame != null) {
                BasePuzzle basePuzzle = (BasePuzzle) currentGame;
                if (basePuzzle.getGrid() == null) {
                    ShortTriple triple;
                    // Locked settings and test mode get three empty order arrays; otherwise each
                    // ring gives its newest entries in the counts from getSlotCountA, getSlotCount
                    // and getSlotCountB.
                    if (basePuzzle.getSettings().isLocked() || Config.testing) {
                        triple = new ShortTriple(new short[0], new short[0], new short[0]);
                    } else {
                        triple = new ShortTriple(getSavedSlots(getSlotCountA(basePuzzle.getSettings()), 1), getSavedSlots(getSlotCount(basePuzzle.getSettings()), 2), getSavedSlots(getSlotCountB(basePuzzle.getSettings()), 3));
                    }
                    basePuzzle.getSettings().setStyle(triple);
                    PuzzleView puzzleView = (PuzzleView) this.puzzleView;
                    // Without a needed dictionary, the start waits (state 1) until onFinish calls
                    // refreshView again.
                    if (puzzleView.getDictionary() == null && settings.needsDictionary()) {
                        ((DictionaryLoader) dictionary).load(this, puzzleView);
                        state = 1;
                    } else {
                        puzzleView.startGame(settings.code, ((BasePuzzle) currentGame).getSettings(), startFresh, previousSerialId);
                    }
                } else {
                    // A game that already has its grid is printed and started at once.
                    GridPrinter.printGrid(basePuzzle.getGrid());
                    onGridReady(true);
                }
            }
        }
    }

    @Override
    public void onCellChanged(PuzzleGrid grid) {
        if (hintMenu != null) {
            Events.Tracker.popdownPopup(hintMenu);
        }
        if (grid != null) {
            // The grid takes the preferences before it is set on the game.
            grid.setPreferences(puzzle);
            ((BasePuzzle) currentGame).setGrid(grid);
            // A grid made here has no server number; the game takes one of its own (the time in
            // seconds), so leaving it saves it and the next start resumes it.
            if (grid.isFresh() && currentGame.getId() == 0) {
                currentGame.setId((int) (System.currentTimeMillis() / 1000));
            }
            // Each order the grid reports goes into its ring at the next index. Ring 2 wraps at 20
            // (index 19 goes to 0 and overwrites the oldest), ring 1 at 5 and ring 3 at 50. An
            // index already present is overwritten; otherwise the entry is appended.
            short[] frequencyBits = grid.getLetterOrder();
            if (frequencyBits != null) {
                savedIndex2 = (savedIndex2 + 1) % 20;
                if (savedIndex2 < savedSlots2.size()) {
                    savedSlots2.set(savedIndex2, frequencyBits);
                } else {
                    savedSlots2.add(frequencyBits);
                }
            }
            short[] definitionBits = grid.getJigsawOrder();
            if (definitionBits != null) {
                savedIndex1 = (savedIndex1 + 1) % 5;
                if (savedIndex1 < savedSlots1.size()) {
                    savedSlots1.set(savedIndex1, definitionBits);
                } else {
                    savedSlots1.add(definitionBits);
                }
            }
            short[] theBits = grid.getGKOrder();
            if (theBits != null) {
                // Ring 3 starts at -1 when empty, so its first entry goes to index 0.
                if (savedIndex3 == -1) {
                    savedSlots3.add(theBits);
                    savedIndex3 = 0;
                } else {
                    savedIndex3 = (savedIndex3 + 1) % 50;
                    if (savedIndex3 < savedSlots3.size()) {
                        savedSlots3.set(savedIndex3, theBits);
                    } else {
                        savedSlots3.add(theBits);
                    }
                }
            }
            // The rings are saved with their capacities only when at least one order changed.
            if (!(frequencyBits == null && definitionBits == null && theBits == null)) {
                ((BasePuzzle) currentGame).saveChecksums(20, 5, 50);
            }
            onGridReady(true);
            // A freshly generated grid starts the game's score at 0.
            if (grid.isFresh()) {
                ((BasePuzzle) currentGame).setScore(0);
            }
            // An open tutorial starts on the new grid, and no new-game analytics event is logged.
            if (getTutorial() != null) {
                getTutorial().start();
                return;
            }
            // The event is named "game_new_" plus the selected game's lowercased name.
            Object event = buildGameState();
            if (event != null) {
                Platform.instance.getAnalytics().sendEvent(event, "game_new_" + GameCatalog.getSelectedGame().name.toLowerCase());
            }
        }
    }

    @Override
    protected void applyHint(int messageId) {
        BasePuzzle basePuzzle = (BasePuzzle) currentGame;
        if (messageId == PuzzleTheme.actionId) {
            basePuzzle.runAction();
        } else if (messageId == PuzzleTheme.wordHintId) {
            basePuzzle.runHint();
        } else if (messageId == CoreIds.checkId) {
            basePuzzle.runCheck();
        } else if (messageId == PuzzleTheme.solveId) {
            basePuzzle.runSolve();
        }
    }

    @Override
    protected boolean isSavedGameMatch(GameRecord first, GameRecord second) {
        return (first instanceof PuzzleSettings) && (second instanceof PuzzleSettings) && ((PuzzleSettings) first).getSource() == ((PuzzleSettings) second).getSource();
    }

    /**
     * Ring 1 (capacity 5) of jigsaw orders, with savedIndex1 as its newest index; null outside
     * crosswords.
     */
    private ArrayList savedSlots1;
    private int savedIndex1;
    /**
     * Ring 2 (capacity 20) of letter orders, kept for every type.
     */
    private ArrayList savedSlots2;
    private int savedIndex2;
    /**
     * Ring 3 (capacity 50) of GK orders; its index is -1 while it is empty.
     */
    private ArrayList savedSlots3;
    private int savedIndex3;
    protected PuzzlePreferences puzzle;
    /**
     * Set by onVisibilityChanged and read by onUpdate and isReloadNeeded.
     */
    private boolean needsReload;
    /**
     * True until the first onUpdate records the background baseline.
     */
    private boolean firstLoad = true;
    protected boolean solved;
    protected TextButton[] progressBars;
    private ProgressPanel hintMenu;
    /**
     * Background seen at the last update; onUpdate compares against it to decide on a full redraw.
     */
    private String lastBackground;
    protected int gameMenuId;
    /**
     * Eleven display labels (ten sizes and custom) with matching keys in gridKeys.
     */
    private String[] gridLabels;
    private String[] gridKeys;
    private String[] optionLabels;
    protected ChoiceMenu gridMenu;
    protected ChoiceMenu optionMenu;
    protected PageBar progressTimer;
    protected SplitLayout splitLayout;
    /**
     * Snapshot of the toolbar buttons' text ids, compared by checkGridChanges.
     */
    protected int[] menuValues = new int[3];

    public class SettingsClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            Events.Tracker.dismissPopup();
            PanelScreen currentScreen;
            if (Events.Tracker.getCurrentScreen() instanceof PanelScreen) {
                currentScreen = (PanelScreen) Events.Tracker.getCurrentScreen();
            } else {
                currentScreen = Events.Tracker.getGameView().openSettings(Events.Tracker.getGameView());
            }
            SettingsItem settings = currentScreen.getDisplayItem();
            if (settings != null) {
                SettingsListView.show(settings, currentScreen);
            }
        }
    }

    public class ExitClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            Events.Tracker.dismissPopup();
            confirmExit();
        }
    }

    public class ClearClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            // Clears and closes the popup only when a game is open.
            if (BaseGameView.this.currentGame != null) {
                ((BasePuzzle) BaseGameView.this.currentGame).runClear();
                Events.Tracker.dismissPopup();
            }
        }
    }

    /**
     * With no progress to lose (no game, a finished game or no filled cell), an open game returns
     * to the default view. Otherwise the player is asked, and a yes runs solve on the game.
     */
    protected void confirmExit() {
        if (this.currentGame == null || this.currentGame.isFinished() || !((BasePuzzle) this.currentGame).hasAnyFilled()) {
            StudyItem studyItem = this.currentGame;
            if (studyItem != null) {
                Events.Tracker.showScreen(Events.Tracker.getDefaultView());
                return;
            }
            return;
        }
        Events.Tracker.showMessage(Platform.instance.getString(PuzzleTheme.exitConfirmText), new ChoiceListener() {
            @Override
            public void onChoice(PromoChoice choice) {
                if (choice == PromoChoice.YES) {
                    ((BasePuzzle) BaseGameView.this.currentGame).runSolve();
                }
            }
        });
    }

    public class MenuClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            if (BaseGameView.this.currentGame != null && ((BasePuzzle) BaseGameView.this.currentGame).getGrid() != null) {
                BaseGameView.this.handleMenuAction(((TextButton) clickableWidget).getTextResId());
            }
        }
    }

    public class HintClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            Events.Tracker.dismissPopup();
            BaseGameView.this.openHintDialog();
        }
    }

    public abstract String getGameTitle(BasePuzzle basePuzzle);

    public abstract PuzzleType getPuzzleType();

    private class CompleteHandler implements CompleteListener {
        @Override
        public void onComplete(LoadEvent event) {
            if (BaseGameView.this.currentGame != null) {
                BaseGameView.this.onRefresh();
            }
        }
    }

    /**
     * The on-screen keyboard of the game, which types into the grid and the word searches.
     */
    protected KeyboardView keyboard;

    /**
     * Contents of the screen below its top bar: rootPane in landscape, contentPane in portrait.
     */
    protected Layout rootPane;
    protected Layout contentPane;

    /**
     * Whether the keyboard panel of the split layout starts hidden.
     */
    protected boolean panelHidden;

    /**
     * The toolbar's action slots, whose actions updateButtons picks for the state of the game.
     */
    protected ToolbarSlot[] toolbarButtons = new ToolbarSlot[3];

    /**
     * Sets the view up on its puzzle view and dictionary provider: the game session (initBase),
     * the keyboard and the content layouts, which subclasses fill.
     */
    protected void initLayout() {
        keyboard = new KeyboardView(this);
        // Key set follows the selected game's language until a language spec exists, then the
        // current language.
        keyboard.setKeySet(KeyboardLayouts.forLanguage(LanguageManager.getInstance().getSpec() == null ? GameCatalog.getSelectedGame().language : LanguageManager.getCurrentLangCode()));
        // The keyboard is disabled when the panel starts hidden.
        keyboard.setEnabled(!panelHidden);
        rootPane = new Layout(this, true);
        contentPane = new Layout(this, true);
    }

    /**
     * Height of the panel below the grid (the keyboard): a fifth of the screen's shorter side.
     */
    protected int getBottomPanelSize() {
        ads.core.Config config = Platform.instance.getConfig();
        // Example: a shorter side of 1000 px gives 200 px, which is then converted to dp.
        int shorter = Math.min(Events.Tracker.getWidth2(), Events.Tracker.getHeight());
        return config.pxToDp(shorter / 5);
    }

    /**
     * Builds the screen's top bars (GameView.buildLayout, whose title bar is the toolbar, and
     * layoutCenter), gives the screen its chosen background, and puts the content layouts below
     * the bars: contentPane in the portrait column, rootPane in the landscape one.
     */
    protected void finishSetup() {
        buildLayout(null, null);
        layoutCenter();
        applyBackground();
        leftPanel.addChild(contentPane, 100, 1);
        rightPanel.addChild(rootPane, 100, 1);
    }

    /**
     * The keyboard takes the bottom panel's height for the current screen size.
     */
    protected void updateLayout() {
        if (contentPane != null && keyboard != null) {
            // Mode 2 is passed along with the size; both panes must exist.
            contentPane.updateChild(keyboard, getBottomPanelSize(), 2);
        }
    }

    /**
     * The first toolbar slot, showing labelId; a tap on it runs the game's main action
     * (handleMenuAction with gameMenuId).
     */
    protected void addMainButton(int labelId) {
        // Setting gameMenuId makes a tap on this slot reach the gameMenuId branch of
        // handleMenuAction through onButtonClicked's fallback.
        gameMenuId = labelId;
        toolbarButtons[0] = createSlot(labelId);
    }

    /**
     * The remaining toolbar slots. The game's other actions (reveal a letter, solve, and those
     * the game adds) are entries of the game menu, which findItem finds by label id.
     */
    protected void addDefaultButtons() {
        // Empty slots get the new-game action, so every slot has a button.
        for (int i = 0; i < toolbarButtons.length; i++) {
            if (toolbarButtons[i] == null) {
                toolbarButtons[i] = createSlot(LanguageIds.newGame);
            }
        }
    }

    private ToolbarSlot createSlot(int labelId) {
        TextButton button = addToolbarButton(labelId);
        ToolbarSlot slot = new ToolbarSlot(button, labelId);
        // The listener reads the slot's action at tap time, so setAction changes what a tap does
        // without a new listener.
        button.setListener(new SlotClick(slot));
        return slot;
    }


    /**
     * Lays the toolbar out again after buttons came or went.
     */
    protected void layoutButtons() {
        // Layout is redone only once the title list has a width; the redraw is always scheduled.
        if (titleList != null && titleList.getWidth2() > 0) {
            titleList.setSize(titleList.getWidth2(), titleList.getHeight());
            titleList.setLocation(titleList.getLeft(), titleList.getTop());
        }
        Events.Tracker.scheduleRedraw();
    }

    /**
     * Empties the slots before updateButtons picks their actions.
     */
    protected void resetButtons() {
        for (int i = 0; i < toolbarButtons.length; i++) {
            if (toolbarButtons[i] != null) {
                // Action 0 leaves a slot empty until updateButtons picks its action.
                toolbarButtons[i].setAction(0);
            }
        }
    }

    /**
     * Shows the actions picked for the slots and lays the toolbar out.
     */
    protected void applyButtons() {
        for (int i = 0; i < toolbarButtons.length; i++) {
            if (toolbarButtons[i] != null) {
                toolbarButtons[i].apply();
            }
        }
        layoutButtons();
    }

    /**
     * Picks the toolbar's actions for the state of the game; nothing by default.
     */
    public void updateButtons() {
    }

    /**
     * Runs the action of a toolbar button (its label id).
     */
    protected void onButtonClicked(int button) {
        BasePuzzle game = (BasePuzzle) currentGame;
        // New game works without a grid; every other action returns early, skipping the button
        // update below, until the game has a grid.
        if (button == LanguageIds.newGame) {
            startNewGame();
        } else if (game == null || game.getGrid() == null) {
            return;
        } else if (button == LanguageIds.revealLetter) {
            handleMenuAction(PuzzleTheme.wordHintId);
        } else if (button == LanguageIds.solve) {
            handleMenuAction(PuzzleTheme.solveId);
        } else if (button == PuzzleTheme.clearWrong) {
            handleMenuAction(CoreIds.undoId);
        } else if (button == LanguageIds.retry) {
            handleMenuAction(PuzzleTheme.clearId);
        } else if (button == LanguageIds.definition) {
            handleMenuAction(CoreIds.hintId);
        } else if (button == PuzzleTheme.firstAid) {
            handleMenuAction(PuzzleTheme.extraId);
        } else if (button == PuzzleTheme.sweep) {
            game.runSweep();
        } else if (button == PuzzleTheme.undoSweep) {
            game.undoSweep();
        } else {
            handleMenuAction(button);
        }
        // Buttons are re-picked after each handled action, since it may change what the slots
        // offer.
        updateButtons();
        Events.Tracker.scheduleRedraw();
    }

    private class SlotClick implements Visitable {
        private ToolbarSlot slot;

        SlotClick(ToolbarSlot slot) {
            this.slot = slot;
        }

        @Override
        public void onClick(ClickableWidget clickableWidget) {
            BaseGameView.this.onButtonClicked(slot.getAction());
        }
    }

    /**
     * Unlike SlotClick, this carries a fixed action set when the menu item was added.
     */
    private class ButtonClick implements Visitable {
        private int action;

        ButtonClick(int action) {
            this.action = action;
        }

        @Override
        public void onClick(ClickableWidget clickableWidget) {
            BaseGameView.this.onButtonClicked(action);
        }
    }

    /**
     * A popup or panel over the view changed; nothing by default.
     */
    public void onWidgetChanged(Widget source) {
    }

    @Override
    public void onClose() {
        super.onClose();
        // Closing reports a widget change with no source.
        onWidgetChanged(null);
    }

    /**
     * Shows that a game is being made: the hud takes no input meanwhile.
     */
    protected void setLoading(boolean loading) {
        if (hud != null) {
            hud.setLocked(loading);
        }
    }

    /**
     * The flags of the session: whether new games are blocked, and whether hints ask first.
     */
    public void setFlags(boolean newGameDisabled, boolean confirmHints) {
        this.newGameDisabled = newGameDisabled;
        this.confirmHints = confirmHints;
    }

    /**
     * The list of categories arrived.
     */
    @Override
    public void onListLoaded(ArrayList items) {
        puzzle.setCategories(items);
    }

    /**
     * The dictionary the view waited for is loaded.
     */
    @Override
    public void onFinished() {
        onFinish(false, false);
    }

    /**
     * A wait ended: puzzleOver is false when a load the view waited for is done (a puzzle load it
     * deferred runs then), true when the current game ended (match: it was solved).
     */
    public void onFinish(boolean puzzleOver, boolean match) {
        // A deferred start (state 1) is retried with refreshView once a load finishes.
        if (!puzzleOver && state == 1) {
            state = 0;
            refreshView(false, false);
        }
        Events.Tracker.scheduleRedraw();
    }

    @Override
    protected void markGameFinished() {
        super.markGameFinished();
        // The game's learning flag is passed as match.
        onFinish(true, currentGame.isLearning());
    }

    /**
     * The current game has its grid: it starts on the view.
     */
    protected void onGridReady(boolean fresh) {
        // Starts the game and then stores its settings as defaults through onPostLoad.
        startGame(fresh);
        onPostLoad();
    }

    /**
     * Starts the current game, whose grid is loaded: its clock and the hud follow it.
     */
    public void startGame(boolean firstTime) {
        if (currentGame == null) {
            return;
        }
        setLoading(false);
        // The hud follows the current game; loading is cleared first so the hud takes input again.
        setCurrentGame(currentGame);
        updateGameStatus(true);
        Events.Tracker.scheduleRedraw();
    }

    /**
     * Menu entries a grid game may add to handleMenuAction's: a play entry (none by default),
     * timed entries and option entries.
     */
    protected int getPlayLabelId() {
        return -1;
    }

    protected void showHintDialog() {
        openHintDialog();
    }

    protected boolean isTimedMenu(int menuId) {
        return false;
    }

    protected void onMenuTimed() {
    }

    protected boolean isOptionMenu(int menuId) {
        return false;
    }

    protected void onMenuOption() {
    }

    /**
     * Shows the hint of the selected word.
     */
    @Override
    public void showHint() {
        openHintDialog();
    }

    /**
     * Shows a word's hint: its hint text when there is one, else the word itself.
     */
    public void showHint(String word, String text, String language, Object checker) {
        ((GamePuzzleView) puzzleView).showMessage(language, text != null ? text : word);
    }

    /**
     * Takes the player's letters off the board.
     */
    @Override
    public void resetBoard() {
        if (currentGame != null) {
            ((BasePuzzle) currentGame).runClear();
        }
    }

    /**
     * Adds the game's own entries to a menu list; nothing by default.
     */
    public void fillMenu(ArrayList items) {
    }

    /**
     * Whether the game offers hints on its words; none by default.
     */
    public boolean isHintAllowed() {
        return false;
    }

    /**
     * The buttons of the toolbar's action slots, in slot order.
     */
    public TextButton[] getSlotButtons() {
        TextButton[] buttons = new TextButton[toolbarButtons.length];
        for (int i = 0; i < buttons.length; i++) {
            // Slots that were never created give null entries.
            buttons[i] = toolbarButtons[i] == null ? null : toolbarButtons[i].getButton();
        }
        return buttons;
    }

    /**
     * The settings entry at the head of the game's settings: its mode (difficulty) choice.
     */
    @Override
    public SettingsItem createHeader() {
        return puzzle.getModeSelector();
    }

    /**
     * Grid games have a tutorial, which the help screen's header starts.
     */
    @Override
    public boolean hasHelpItem() {
        // The help entry is offered exactly when hasTutorial reports a tutorial.
        return hasTutorial();
    }

    /**
     * A new game was asked for: what the preferences keep of the last one (its grid) is dropped,
     * so the new game does not pick it up. Nothing by default.
     */
    protected void discardSavedGame() {
    }
}
