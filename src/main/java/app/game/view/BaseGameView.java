package app.game.view;

import app.game.GameSettings;
import app.game.GameState;
import app.game.SettingsItem;

import ads.core.ColorScheme;
import ads.core.Colors;
import ads.core.CoreIds;
import ads.core.Platform;

import app.supporter.GameInfoButton;
import app.supporter.SettingsListView;

import java.util.ArrayList;

import app.quiz.GameRecord;
import app.quiz.PuzzleGroup;
import app.quiz.PuzzleUpdate;
import app.quiz.RankedEntry;
import app.quiz.ScoreResult;
import app.quiz.StudyItem;

import app.lang.Language;
import app.lang.LanguageManager;

import app.widget.PointAnimation;
import app.bar.PageBar;
import app.bar.PageChangeListener;
import app.games.GameCatalog;
import app.games.Config;
import app.games.Palette;
import app.data.Dictionary;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.dict.DictionaryLoader;
import app.graphics.Color;
import app.game.view.CompleteListener;
import app.gfx.LoadEvent;
import app.gfx.SkinCache;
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
import app.screen.ActiveGames;
import app.screen.Events;
import app.screen.PanelScreen;
import app.screen.ScreenPage;
import app.service.Registry;
import app.service.ServiceKeys;
import app.session.GameSession;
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

    public BaseGameView(final String title, final PuzzlePreferences puzzlePreferences, final boolean createLayout) {
        super(title, puzzlePreferences, createLayout);
        puzzle = puzzlePreferences;
        Registry.register(ServiceKeys.puzzleFactory, new PuzzleFactory());
        if (GameCatalog.initialized && !GameCatalog.getBackgroundMode().isDynamic()) {
            puzzlePreferences.onInitialLoad();
        }
    }

    // Walks a saved ring buffer backwards, starting at its newest entry.
    private short[] getSavedSlots(final int requestedCount, final int type) {
        final ArrayList slots;
        final int startIndex;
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
        // An index of -1 means nothing has been stored yet, which yields an empty array rather
        // than null; an unknown type yields null.
        if (startIndex == -1) {
            return new short[0];
        }
        if (slots == null) {
            return null;
        }
        // At most min(requestedCount, slots.size()) entries are returned; with count 0 the loop is
        // skipped and an empty array comes back.
        final int count = Math.min(requestedCount, slots.size());
        final ArrayList result = new ArrayList(count);
        int added = 0;
        int i = startIndex;
        // Indices at or past the list size are skipped, so a stored index beyond a shorter
        // restored list still works. E.g. size 3, start 2, count 3 visits 2, 1, 0.
        while (count > 0) {
            if (i < slots.size()) {
                result.add((short[]) slots.get(i));
                added++;
            }
            if (added == count) {
                break;
            }
            // Wraps from the oldest position to the end of the list, so the walk continues through
            // older entries stored after the start index.
            if (--i == -1) {
                i = slots.size() - 1;
            }
            // Stops after one full lap so a start index outside the list cannot loop forever.
            if (i == startIndex) {
                break;
            }
        }
        return ShortArrays.toArray(result);
    }

    public static ScoreResult readScore(GameSettings gameSettings, String dictName) {
        ScoreResult scoreResult = new ScoreResult();
        if (gameSettings.isGameStarted(dictName)) {
            scoreResult.started = true;
            int itemsToFind = gameSettings.getItemsToFindFor(dictName);
            // With zero items to find, a started game keeps its default progress.
            if (itemsToFind > 0) {
                int itemsFound = gameSettings.getItemsFoundFor(dictName);
                if (itemsFound == itemsToFind) {
                    // A game with every item found but not marked completed reports 0.99, so a
                    // progress of 1.0 always means completed.
                    scoreResult.progress = gameSettings.isGameCompletedFor(dictName) ? 1.0d : 0.99d;
                } else {
                    scoreResult.progress = ((double) itemsFound) / ((double) itemsToFind);
                }
            }
        }
        return scoreResult;
    }

    public static void saveGridResult(String groupName, String dictName, GameSettings gameSettings) {
        int gameIdFor = gameSettings.getGameIdFor(dictName);
        // Only ids of 1000000 or more are grid games; the last digit is the cell within a group of
        // ten. E.g. id 1234567 gives base 1234560 and cell 7.
        if (gameIdFor >= 1000000) {
            ScoreResult readScore = readScore(gameSettings, dictName);
            int i = (gameIdFor / 10) * 10;
            ((SizedPuzzle) PuzzleGroup.find(groupName).getItem(i)).setCellScore(gameIdFor % 10, readScore);
            // Games not started or fully completed leave the active list; all others are (re)added
            // with their base id and cell.
            if (!readScore.started || readScore.progress == 1.0d) {
                ActiveGames.remove(gameIdFor);
            } else {
                ActiveGames.add(new RankedEntry(gameIdFor, i, groupName, gameIdFor % 10));
            }
        }
    }

    public static void applyGridUpdates(String groupName, PuzzleUpdate[] puzzleUpdateArr, PuzzleGroup puzzleGroup) {
        for (PuzzleUpdate puzzleUpdate : puzzleUpdateArr) {
            SizedPuzzle sizedPuzzle = (SizedPuzzle) puzzleGroup.getItem(puzzleUpdate.getIndex());
            if (sizedPuzzle != null) {
                sizedPuzzle.setLetterOrderSafe(puzzleUpdate.getLetterOrder());
                sizedPuzzle.setCellScores(puzzleUpdate.getScores());
            }
            ScoreResult[] scores = puzzleUpdate.getScores();
            for (int i = 0; i < scores.length; i++) {
                // Entries are built per score cell; only started cells that are not yet filled
                // become active games.
                RankedEntry rankedEntry = new RankedEntry(sizedPuzzle.getPosition() + i, sizedPuzzle.getPosition(), sizedPuzzle.getGroupCode(), i);
                if (!sizedPuzzle.isCellFilled(i) && scores[i] != null && scores[i].started) {
                    ActiveGames.add(rankedEntry);
                }
            }
        }
        puzzleGroup.setChanged(true);
    }

    private void saveBackgrounds(String name1, String name2) {
        Object gamePack = Platform.instance.getAnalytics().createEvent();
        Platform.instance.getAnalytics().setParam(gamePack, "initial_background", name1);
        Platform.instance.getAnalytics().setParam(gamePack, "new_background", name2);
        Platform.instance.getAnalytics().sendEvent(gamePack, "initial_background_changed");
    }

    /**
     * The second list is always created and its input must be non-null; the first and third stay
     * null when their input is null, and are only read for crosswords.
     */
    private void loadSavedLists(ArrayList bytes1, ArrayList bytes2, ArrayList records) {
        savedSlots1 = null;
        savedSlots2 = new ArrayList();
        savedSlots3 = null;
        if (bytes1 != null) {
            savedSlots1 = new ArrayList();
            for (Object value : bytes1) {
                savedSlots1.add(ShortCodec.decode((String) value));
            }
        }
        if (records != null) {
            savedSlots3 = new ArrayList();
            for (Object value : records) {
                savedSlots3.add(ShortCodec.decode((String) value));
            }
        }
        for (Object value : bytes2) {
            savedSlots2.add(ShortCodec.decode((String) value));
        }
    }

    public PageBar buildMenus(String[] toolbarControls, boolean showToolbar, boolean freezeBackground) {
        // Eleven entries: ten preset grid sizes plus one custom entry at index 10.
        gridLabels = new String[11];
        gridKeys = new String[11];
        progressTimer = new PageBar(this, this);
        GameInfoButton infoButton = frame.getInfoButton();
        if (infoButton != null) {
            infoButton.bind(progressTimer);
        }
        progressTimer.setWinListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget clickableWidget) {
                BaseGameView.this.onGameWon();
            }
        });
        // Labels must be filled before the grid menu is built, since the menu takes the label
        // array.
        updateGridTexts(toolbarControls, showToolbar, freezeBackground);
        gridMenu = createMenu(0, this, gridLabels, this);
        gridMenu.attachTo(progressTimer);
        // The option menu only exists when controls are given and freezeBackground is set;
        // setOptionValue and onResize rely on it.
        if (toolbarControls != null && freezeBackground) {
            optionLabels = toolbarControls;
            optionMenu = createMenu(1, this, toolbarControls, this);
            optionMenu.setTopOffset(progressTimer.getBarHeight());
            optionMenu.anchorTo(progressTimer);
        }
        return progressTimer;
    }

    @Override
    public void collectFixedItems(ArrayList textures, ArrayList backgrounds, ArrayList events) {
        super.collectFixedItems(textures, backgrounds, events);
        textures.add(Integer.valueOf(CoreIds.backgroundTexture));
        backgrounds.add("base/background.png");
        events.add(new SettingsClick());
    }

    protected void initMenus(int nextGameMenuId) {
        gameMenuId = nextGameMenuId;
        MenuClick pluStartState = new MenuClick();
        // All three menu ids share one click handler, which dispatches on the button value.
        registerMenuItems(new int[]{nextGameMenuId, CoreIds.menuPageId, CoreIds.optionPageId}, new Visitable[]{pluStartState, pluStartState, pluStartState});
        progressBars = tabBar.getButtons();
    }

    @Override
    public void onGridUpdate(String groupIndex, PuzzleUpdate[] updates) {
        applyGridUpdates(groupIndex, updates, groupObject);
        if (getCurrentPage() != null && Events.Tracker.getCurrentScreen() == getCurrentPage()) {
            Events.Tracker.invalidateView(getCurrentPage());
        }
    }

    /**
     * A radio menu starting on entry 0; each pick reports the menu index and chosen entry to the
     * navigator.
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
        choiceMenu.select(0);
        return choiceMenu;
    }

    protected Object buildGameState() {
        Object gamePack = Platform.instance.getAnalytics().createEvent();
        BasePuzzle basePuzzle = (BasePuzzle) currentItem;
        PuzzleGrid gridInfo = basePuzzle.getGrid();
        // Grid size is reported as the mean of width and height, e.g. 11 and 13 give "12".
        Platform.instance.getAnalytics().setParam(gamePack, "grid_size", Integer.toString((gridInfo.getColumns() + gridInfo.getRows()) / 2));
        Platform.instance.getAnalytics().setParam(gamePack, "diff", Integer.toString(currentItem.getDifficulty()));
        PuzzlePreferences puzzlePreferences = (PuzzlePreferences) basePuzzle.getPreferences();
        Platform.instance.getAnalytics().setParam(gamePack, "background", puzzlePreferences.getBackgroundName(puzzlePreferences.getBackground()));
        // Reported as 0 for preset settings and 100 for custom ones.
        Platform.instance.getAnalytics().setNumber(gamePack, "custom", basePuzzle.getSettings().isShuffled() ? 0 : 100);
        return gamePack;
    }

    protected void handleMenuAction(int menuId) {
        BasePuzzle basePuzzle = (BasePuzzle) currentItem;
        if (menuId == getPlayLabelId()) {
            showHintDialog();
        } else if (isTimedMenu(menuId)) {
            onMenuTimed();
        } else if (isOptionMenu(menuId)) {
            onMenuOption();
        } else if (menuId == CoreIds.menuPageId) {
            Events.Tracker.showScreen(buildMenuPage(this));
        } else if (menuId == CoreIds.optionPageId) {
            Events.Tracker.showScreen(buildOptionPage(this));
        } else if (menuId == gameMenuId) {
            if (!basePuzzle.isFinished() && canUseOption(basePuzzle.getActionCoins(), true, false)) {
                // Runs at once when no confirmation is needed or a panel is already open;
                // otherwise a dialog shows the coin cost or the price.
                if (!needsConfirm || getPanel() != null) {
                    basePuzzle.runAction();
                } else if (appSettings.useCoins) {
                    showDialog(0, 0, basePuzzle.getActionCoins(), 0, PuzzleTheme.actionId, 0, 0, 0);
                } else {
                    showDialog(0, 0, basePuzzle.getActionPrice(), 0, PuzzleTheme.actionId, 0, 0, 0);
                }
            }
        } else if (menuId == PuzzleTheme.wordHintId) {
            // Without coins the hint is checked against a cost of zero.
            int cost = appSettings.useCoins ? basePuzzle.getHintCoins() : 0;
            if (!canAffordAction(PuzzleTheme.wordHintCoinsTitle, cost, basePuzzle.getHintAmount(), basePuzzle.getHintLevel(), basePuzzle.getHintBonus())) {
                return;
            }
            if (!needsConfirm || getPanel() != null) {
                basePuzzle.runHint();
            } else if (appSettings.useCoins) {
                showDialog(0, PuzzleTheme.wordHintCoinsTitle, basePuzzle.getHintCoins(), basePuzzle.getHintAmount(), PuzzleTheme.wordHintId, basePuzzle.getHintLevel(), basePuzzle.getHintBonus(), 0);
            } else {
                showDialog(0, PuzzleTheme.wordHintPriceTitle, basePuzzle.getHintPrice(), 0, PuzzleTheme.wordHintId, basePuzzle.getHintLevel(), 0, 0);
            }
        } else if (menuId == PuzzleTheme.clearId) {
            basePuzzle.runClear();
        } else if (menuId == CoreIds.hintId) {
            openHintDialog();
        } else if (menuId == CoreIds.checkId) {
            if (!basePuzzle.isFinished() && canAffordAction(PuzzleTheme.checkCoinsTitle, basePuzzle.getHintCoins(), basePuzzle.getHintAmount(), basePuzzle.getHintLevel(), 0)) {
                if (!needsConfirm || getPanel() != null) {
                    basePuzzle.runCheck();
                } else if (appSettings.useCoins) {
                    showDialog(0, PuzzleTheme.checkCoinsTitle, basePuzzle.getHintCoins(), basePuzzle.getHintAmount(), CoreIds.checkId, basePuzzle.getHintLevel(), 0, 0);
                } else {
                    showDialog(0, PuzzleTheme.checkPriceTitle, basePuzzle.getHintPrice(), 0, CoreIds.checkId, basePuzzle.getHintLevel(), 0, 0);
                }
            }
        } else if (menuId == CoreIds.undoId) {
            basePuzzle.runUndo();
        } else if (menuId == PuzzleTheme.exitId) {
            confirmExit();
        } else if (menuId == PuzzleTheme.extraId) {
            onExtraAction();
        } else if (menuId == PuzzleTheme.solveId && !basePuzzle.isFinished() && canUseOption(basePuzzle.getSolveCoins(), true, false)) {
            if (!needsConfirm || getPanel() != null) {
                basePuzzle.runSolve();
            } else if (appSettings.useCoins) {
                showDialog(0, 0, basePuzzle.getSolveCoins(), 0, PuzzleTheme.solveId, 0, 0, 0);
            } else {
                showDialog(0, 0, basePuzzle.getSolvePrice(), 0, PuzzleTheme.solveId, 0, 0, 0);
            }
        }
    }

    public String getGridLabel(int labelId) {
        return gridLabels[labelId];
    }

    @Override
    public SettingsItem getDisplayItem() {
        return puzzle.getSettingsItem();
    }

    @Override
    protected void handleDisplay(boolean loading) {
        GameSession session = (GameSession) getGameInfo();
        // When the dictionary is required but missing, loading is started instead of displaying;
        // state 1 marks that a puzzle load must follow.
        if (session.getDictionary() == null && appSettings.requiresDictionary()) {
            ((DictionaryLoader) gameFactory).load(this, session);
            if (currentItem == null) {
                state = 1;
            }
            return;
        }
        super.handleDisplay(loading);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean requested) {
        super.onVisibilityChanged(visible, requested);
        // Marks a reload as needed on every visibility change; onUpdate uses it to load when no
        // item exists.
        needsReload = true;
        if (Config.testing) {
            return;
        }
        // State 2 requests the hint dialog to reopen once the screen becomes visible again.
        if (state == 2) {
            openHintDialog();
        }
        if (requested) {
            if (Events.Tracker.getCurrentScreen() != this) {
                // When another screen is on top, reload only if the item is missing or its
                // language differs from the current one.
                if (visible && (currentItem == null || !currentItem.getSettings().getLanguageCode().equals(LanguageManager.getCurrentLangCode()))) {
                    loadPuzzle(state == 1 || visible || getPanel() != null, false);
                }
            } else {
                loadPuzzle(state == 1 || visible || getPanel() != null, false);
            }
        }
        // Pending state is cleared after being handled.
        state = 0;
    }

    protected int getSlotCountB(PuzzleSettings puzzleSettings) {
        return 0;
    }

    @Override
    public String getFallbackImage(String name) {
        // The preference is reset to its default before it is read back, so the returned name is
        // the default background.
        puzzle.resetBackground();
        String newName = puzzle.getBackground();
        System.out.println("Missing background image: " + name + " switching to default image: " + newName);
        applyBackground();
        return newName;
    }

    /**
     * How many saved history entries feed the next grid: 3 for presets, 8 or 15 by origin, smaller
     * counts for fixed-length word puzzles, 20 otherwise.
     */
    protected int getSlotCount(PuzzleSettings gameParams) {
        if (gameParams.getPreset() != null) {
            return 3;
        }
        int origin = gameParams.getOrigin();
        if (origin == 1) {
            return 8;
        }
        if (origin == 2) {
            return 15;
        }
        if (gameParams.getType() == PuzzleType.WORD_PUZZLE) {
            if (gameParams.getMinLength() == gameParams.getMaxLength()) {
                if (gameParams.getMinLength() == 3) {
                    return 1;
                }
                if (gameParams.getMinLength() == 4) {
                    return 2;
                }
                return 3;
            } else if (gameParams.getWordCount() == 1) {
                return 3;
            }
        }
        return 20;
    }

    @Override
    public void onPostLoad() {
        // Settings are only saved for items that are not from a pack.
        if (currentItem != null && currentItem.getPack() == null) {
            puzzle.storeGameSettings((PuzzleSettings) currentItem.getSettings());
        }
    }

    protected int getSlotCountA(PuzzleSettings puzzleSettings) {
        return 0;
    }

    public void onGameWon() {
        progressTimer.setProgress(100);
        // Progress is set to full before the point animation runs from the bar to the info button.
        new PointAnimation(progressTimer, frame.getInfoButton(), 50, 10).start();
        solved = true;
        toolbar.setComplete(true);
        puzzle.setSolved(true);
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onResult(boolean valid, Object object) {
        ((GridWord) object).validity = valid ? Validity.VALID : Validity.INVALID;
    }

    public void restoreState(GamePuzzleView puzzlePreferences, DictionaryProvider gameInfo, int buyCount) {
        super.initialize(puzzlePreferences, gameInfo, buyCount, true);
        // Completion tracking is skipped on platform id 11.
        if (GameCatalog.trackCompletion && GameCatalog.platformId != 11) {
            frame.addCompleteListener(new CompleteHandler());
        }
        puzzlePreferences.setListener(this);
        ArrayList byteList1 = null;
        ArrayList byteList3 = null;
        if (getPuzzleType() == PuzzleType.CROSSWORD) {
            byteList1 = new ArrayList();
            // Reads stop at the first missing slot; the limits 5, 50 and 20 match the ring sizes
            // used in onCellChanged.
            for (int i = 0; i < 5; ++i) {
                String value = puzzle.getShortTermChecksum(i);
                if (value == null) break;
                byteList1.add(value);
            }
            byteList3 = new ArrayList();
            for (int i = 0; i < 50; ++i) {
                String value = puzzle.getGKChecksum(i);
                if (value == null) break;
                byteList3.add(value);
            }
        }
        ArrayList byteList2 = new ArrayList();
        for (int i = 0; i < 20; ++i) {
            String value = puzzle.getChecksum(i);
            if (value == null) break;
            byteList2.add(value);
        }
        // Indices are restored before the lists are decoded; both must agree for the ring buffers
        // to continue where they stopped.
        savedIndex2 = puzzle.getLastIndex();
        savedIndex1 = puzzle.getLastShortTermIndex();
        savedIndex3 = puzzle.getLastGKChecksumIndex();
        solved = puzzle.isSolved();
        loadSavedLists(byteList1, byteList2, byteList3);
        if (appSettings.mode == 29) {
            saveGridResult("UC", "", puzzle);
        }
    }

    public void checkGridChanges() {
        for (int i = 0; i < 3; i++) {
            // Any change of the three button values triggers one relayout or redraw, then stops
            // checking.
            if (menuValues[i] != progressBars[i].getValue()) {
                if (tabBar.getLayoutWidth() > 0) {
                    tabBar.setLayoutSize(tabBar.getLayoutWidth(), tabBar.getLayoutHeight());
                    tabBar.setContentSize(tabBar.getContentWidth(), tabBar.getContentHeight());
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
        super.onRefresh();
        getMenuBar().setOpaque(false);
    }

    @Override
    protected boolean loadGame(StudyItem studyItem, int startWord, GameState firstGameState, GameState secondGameState, GameRecord itemSettings, Language platformGC, boolean restoreState) {
        PuzzleSettings puzzleSettings = (PuzzleSettings) itemSettings;
        PuzzleGrid puzzleGrid = new PuzzleGrid(puzzle, platformGC, puzzleSettings.getWidth(), puzzleSettings.getHeight(), puzzleSettings.getSource(), true, true);
        puzzleGrid.setStartWord(startWord);
        puzzleGrid.restore(firstGameState);
        ((BasePuzzle) studyItem).prepareGrid(puzzleGrid);
        if (secondGameState != null) {
            // A failed restore aborts loading only when state restore was requested; otherwise the
            // grid still starts.
            if (!studyItem.restore(secondGameState) && restoreState) {
                return false;
            }
        } else if (studyItem.getPlayTime() > 0) {
            // A new session of a game already played resumes its timer from now.
            studyItem.setResumeTime(System.currentTimeMillis());
        }
        ((BasePuzzle) studyItem).setGrid(puzzleGrid);
        ((BasePuzzle) studyItem).setPaused(false);
        // Settings are not saved while active games are being restored, nor for pack items.
        if (!ActiveGames.restoring && studyItem.getPack() == null) {
            puzzle.storeGameSettings(puzzleSettings);
        }
        return true;
    }

    public void applyBackground() {
        Widget hostWidget = toolbar.getHost();
        Object object = puzzle.getBackgroundObject();
        // A color background switches to the solid scheme and clears images; a name uses an image,
        // mode 5 for names containing "full" and 4 otherwise.
        if (object instanceof Color) {
            GameCatalog.colorScheme = ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND;
            Color backgroundColor = PanelScreen.background;
            setBackgroundColor(backgroundColor);
            frame.setBackgroundEnabled(false);
            setBackgroundFlag(false);
            setBackgroundName(null);
            hostWidget.setImage(null);
            hostWidget.setColor((Color) object);
            setBackgroundObject(backgroundColor);
            tabBar.setBackground(backgroundColor);
        } else {
            String name = (String) object;
            GameCatalog.colorScheme = puzzle.getColorSchemeFor(name);
            setBackgroundColor(null);
            frame.setBackgroundEnabled(true);
            setBackgroundFlag(true);
            hostWidget.setColor(null);
            setBackgroundObject(null);
            if (name.contains("full")) {
                setBackgroundMode(5);
                setBackgroundName(name);
            } else {
                setBackgroundMode(4);
                setBackgroundName(name);
            }
            tabBar.setBackground(null);
        }
        GameCatalog.applyColorScheme();
        Palette palette = GameCatalog.getTheme();
        if (GameCatalog.gradient) {
            tabBar.setColors(palette.start, palette.middle, palette.end);
        } else {
            tabBar.setTint(Colors.neutral);
        }
    }

    protected void updateGridLabels() {
        for (int i = 0; i < gridLabels.length; i++) {
            gridMenu.setLabel(i, gridLabels[i]);
        }
    }

    @Override
    public void onUpdate() {
        GameSession session = (GameSession) getGameInfo();
        Dictionary dictionary = session.getDictionary();
        int id = GameCatalog.getSelectedGame().id;
        // Game ids 3 and 21 reload the dictionary even when an item already exists.
        if (dictionary == null && appSettings.requiresDictionary() && (currentItem == null || id == 3 || id == 21)) {
            ((DictionaryLoader) gameFactory).load(this, session);
            if (currentItem == null) {
                state = 1;
            }
        } else if (currentItem == null && needsReload && getPanel() == null) {
            loadPuzzle(false, false);
        }
        super.onUpdate();
        // Settings changes are applied only with an item loaded and no panel open.
        if (!(currentItem == null || getPanel() != null || !options.hasChanged())) {
            System.out.println("BaseGameView: Settings Changed");
            gameSettings = options.buildSettings(false);
            PuzzleSettings settings = (PuzzleSettings) ((BasePuzzle) currentItem).getSettings();
            System.out.println("BaseGameView: isInPack: " + currentItem.isInPack() + "; gameParamsEqual: " + currentItem.getSettings().equals(gameSettings) + "; isLoaded: " + currentItem.getSettings().isSaved() + "; wantGameFromPack: " + options.wantGameFromPack());
            if (isSettingsChanged(settings)) {
                loadPuzzle(true, false);
            }
            updateGridTexts(puzzle.getFixedSubmenu(), GameCatalog.getSelectedGame().id != 3, false);
            updateGridLabels();
        }
        getMenuBar().setOpaque(GameCatalog.colorScheme != ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND);
        if (GameCatalog.getBackgroundMode().isDynamic()) {
            applyBackground();
        }
        // The first update only records the skin; later updates compare it with the last one and
        // reload the skin cache when it differs, null included.
        if (firstLoad) {
            if (tabBar != null) {
                lastBackground = puzzle.getSkinName();
                tabBar.setSkin(puzzle.getSkinName());
                tabBar.setAccent(puzzle.getAccent());
            }
            firstLoad = false;
        } else if (puzzle.hasChanged()) {
            if (puzzle.getSkinName() == null && lastBackground != null || puzzle.getSkinName() != null && lastBackground == null || (puzzle.getSkinName() != null && lastBackground != null && !puzzle.getSkinName().equals(lastBackground))) {
                lastBackground = puzzle.getSkinName();
                SkinCache.reload();
                Events.Tracker.scheduleRedraw();
            }
            String d2 = puzzle.getInitialBackground();
            // Logs an analytics event when the background differs from the initial one.
            if (d2 != null) {
                String c2 = puzzle.getBackground();
                if (!d2.equals(c2)) {
                    saveBackgrounds(puzzle.getBackgroundName(d2), puzzle.getBackgroundName(c2));
                }
            }
            if (tabBar != null) {
                tabBar.setSkin(puzzle.getSkinName());
                tabBar.setAccent(puzzle.getAccent());
            }
            if (!GameCatalog.getBackgroundMode().isDynamic()) {
                applyBackground();
            }
            // Also stores the solved flag in the field.
            boolean includeFill = solved = puzzle.isSolved();
            if (toolbar != null) {
                toolbar.setComplete(includeFill);
            }
        }
    }

    public void setOptionValue(int menuIndex) {
        optionMenu.select(menuIndex);
        progressTimer.setSubtitle(optionLabels[menuIndex]);
        Events.Tracker.popdownPopup(optionMenu);
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onProgress(int progress) {
        hintMenu.setProgress(progress);
        // The progress panel closes once progress reaches 100.
        if (progress >= 100) {
            Events.Tracker.popdownPopup(hintMenu);
        }
    }

    public void setGridValue(int menuIndex) {
        gridMenu.select(menuIndex);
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
            // Entry 10 is the custom entry: it switches to grid mode 2 and opens the menu page
            // instead of loading a puzzle.
            if (newMenuIndex == 10) {
                puzzle.setGridMode(2);
                puzzle.save();
                ScreenPage panelScreen = buildMenuPage(this);
                setGridValue(newMenuIndex);
                puzzle.setDirty(true);
                Events.Tracker.showScreen(panelScreen);
                return;
            }
            puzzle.setGridMode(1);
            puzzle.setGridIndex(newMenuIndex);
            puzzle.save();
            setGridValue(newMenuIndex);
        } else {
            setOptionValue(newMenuIndex);
        }
        // A review prompt may be offered when a game finished within 60 seconds of its start.
        if (!appSettings.requiresDictionary() && currentItem != null && currentItem.isFinished() && System.currentTimeMillis() - currentItem.getStartTime() < 60000) {
            Platform.instance.getRatingHandler().offer(this);
        }
        loadPuzzle(false, false);
    }

    protected void updateGridTexts(String[] fixedSubmenu, boolean customCompatabile, boolean dateDependent) {
        int[] gridSizes = puzzle.getGridSizes();
        String gridLabel = Platform.instance.getString(CoreIds.gridText) + ":";
        // Needs at least ten grid sizes, and ten submenu entries when one is given.
        for (int i = 0; i < 10; i++) {
            String label = gridLabel + i;
            String itemLabel = label + (customCompatabile ? "  " + gridSizes[i] + "x" + gridSizes[i] : "");
            if (!(fixedSubmenu == null || dateDependent)) {
                itemLabel = itemLabel + "  " + fixedSubmenu[i];
            }
            gridLabels[i] = itemLabel;
            gridKeys[i] = label;
        }
        gridLabels[10] = Platform.instance.getString(CoreIds.customText);
        gridKeys[10] = Platform.instance.getString(CoreIds.customText);
    }

    public void snapshotMenuValues() {
        for (int i = 0; i < 3; i++) {
            menuValues[i] = progressBars[i].getValue();
        }
    }

    @Override
    public void setLocation(int width, int height) {
        if (Config.testing) {
            layoutHelper.attach(frame, getCurrentScreen(), 2);
        }
        super.setLocation(width, height);
        Object backgroundObject = puzzle.getBackgroundObject();
        if (!(backgroundObject instanceof Color)) {
            String background = (String) backgroundObject;
            // Only landscape names get a portrait variant, chosen by orientation and the current
            // title.
            if (background.contains("landscape")) {
                if (isPortrait() && !getTitleText().contains("portrait")) {
                    setBackgroundName(background.replace("landscape", "portrait"));
                } else if (!isPortrait() && !getTitleText().contains("landscape")) {
                    setBackgroundName(background);
                }
            }
        }
        if (currentItem != null && progressTimer != null) {
            PuzzleSettings settings = (PuzzleSettings) currentItem.getSettings();
            // Custom settings select the custom entry, index 10, and skip the option menu.
            if (!settings.isShuffled()) {
                String title = getGameTitle((BasePuzzle) currentItem);
                progressTimer.setTitle(title, Platform.instance.getString(CoreIds.customText));
                gridMenu.select(10);
                return;
            }
            int menuIndex = settings.getGridIndex();
            progressTimer.setTitle(gridLabels[menuIndex], gridKeys[menuIndex]);
            gridMenu.select(menuIndex);
            int menuIndex2 = settings.getOptionIndex();
            // An option index of -1 means no option entry applies.
            if (menuIndex2 != -1) {
                progressTimer.setSubtitle(optionLabels[menuIndex2]);
                optionMenu.select(menuIndex2);
            }
        }
    }

    protected void openHintDialog() {
        if (currentItem == null) {
            return;
        }
        BasePuzzle basePuzzle = (BasePuzzle) currentItem;
        GridWord word = basePuzzle.getSelectedWord();
        if (word != null) {
            // A nonempty hint text is used only while the word's reveal state is 0; otherwise the
            // selected entry is shown.
            if (word.hintText != null && word.hintText.length() > 0 && basePuzzle.getRevealState(word) == 0) {
                showHint(null, word.hintText, basePuzzle.getSettings().getLanguageCode(), null);
            } else {
                showHint(basePuzzle.getSelectedEntry(), null, basePuzzle.getSettings().getLanguageCode(), null);
            }
        }
    }

    protected abstract void onExtraAction();

    @Override
    public void onPause() {
        solved = false;
        toolbar.setComplete(false);
        puzzle.setSolved(false);
        if (toolbar.isOpen()) {
            toolbar.close();
        }
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onTabSelected() {
        hintMenu = new ProgressPanel(this, false);
        hintMenu.setProgress(0);
        hintMenu.setText(PuzzleTheme.progressText);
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
    public void loadPuzzle(boolean restoreState, boolean force) {
        // Nothing loads while the view is busy.
        if (((PuzzleView) puzzleView).isBusy()) {
            return;
        }
        if (currentItem == null || LanguageManager.getInstance().getActivePack().supports(GameCatalog.getSelectedGame().id)) {
            int previousSerialId = 0;
            StudyItem item = currentItem;
            if (item != null) {
                if (item.isRestarting()) {
                    setLoading(true);
                    currentItem.setRestarting(false);
                }
                previousSerialId = currentItem.getId();
            }
            // Starts fresh unless the current item is a non-restarting, non-pack item with a
            // nonzero id; a fresh start sends id 0.
            boolean startFresh = !(currentItem != null && !currentItem.isRestarting() && previousSerialId != 0 && currentItem.getPack() == null);
            if (startFresh) {
                previousSerialId = 0;
            }
            if (LanguageManager.getInstance().getActivePack() != null) {
                reloadPuzzle(restoreState, force);
            }
            // A finished, non-pack item that was replaced by a different one is reported and
            // removed from active games.
            if (item != null && !item.isInPack() && currentItem != item && currentItem.getId() != item.getId() && item.isFinished()) {
                getGameInfo().reportResult(appSettings.storeId, GameCatalog.getSelectedGame().name, null, item.getId());
                ActiveGames.remove(item.getId());
            }
            if (currentItem != null) {
                BasePuzzle basePuzzle = (BasePuzzle) currentItem;
                if (basePuzzle.getGrid() == null) {
                    ShortTriple triple;
                    // History is empty when the settings skip it or in testing.
                    if (((PuzzleSettings) gameSettings).skipsHistory() || Config.testing) {
                        triple = new ShortTriple(new short[0], new short[0], new short[0]);
                    } else {
                        triple = new ShortTriple(getSavedSlots(getSlotCountA((PuzzleSettings) gameSettings), 1), getSavedSlots(getSlotCount((PuzzleSettings) gameSettings), 2), getSavedSlots(getSlotCountB((PuzzleSettings) gameSettings), 3));
                    }
                    ((PuzzleSettings) gameSettings).setHistory(triple);
                    PuzzleView puzzleView = (PuzzleView) this.puzzleView;
                    // Without a required dictionary, loading starts first and state 1 asks for the
                    // game to start afterwards.
                    if (puzzleView.getDictionary() == null && appSettings.requiresDictionary()) {
                        ((DictionaryLoader) gameFactory).load(this, puzzleView);
                        state = 1;
                    } else {
                        puzzleView.startGame(appSettings.storeId, ((BasePuzzle) currentItem).getGameKey(), startFresh, previousSerialId);
                    }
                } else {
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
            grid.setPreferences(puzzle);
            ((BasePuzzle) currentItem).setGrid(grid);
            short[] frequencyBits = grid.getLetterOrder();
            if (frequencyBits != null) {
                // Ring buffer of 20: the index advances first and then overwrites the oldest slot
                // once the list is full. E.g. index 19 wraps to 0.
                savedIndex2 = (savedIndex2 + 1) % 20;
                if (savedIndex2 < savedSlots2.size()) {
                    savedSlots2.set(savedIndex2, frequencyBits);
                } else {
                    savedSlots2.add(frequencyBits);
                }
            }
            short[] definitionBits = grid.getJigsawOrder();
            if (definitionBits != null) {
                // Ring buffer of 5 for definition data, kept in step with the 5 entries read back
                // in restoreState.
                savedIndex1 = (savedIndex1 + 1) % 5;
                if (savedIndex1 < savedSlots1.size()) {
                    savedSlots1.set(savedIndex1, definitionBits);
                } else {
                    savedSlots1.add(definitionBits);
                }
            }
            short[] theBits = grid.getGKOrder();
            if (theBits != null) {
                // This buffer starts at -1 when empty, so the first entry is appended at index 0
                // instead of advancing the index.
                if (savedIndex3 == -1) {
                    savedSlots3.add(theBits);
                    savedIndex3 = 0;
                } else {
                    // Ring buffer of 50, matching the 50 entries read back in restoreState.
                    savedIndex3 = (savedIndex3 + 1) % 50;
                    if (savedIndex3 < savedSlots3.size()) {
                        savedSlots3.set(savedIndex3, theBits);
                    } else {
                        savedSlots3.add(theBits);
                    }
                }
            }
            // Trims only when at least one history buffer changed; the limits 20, 5 and 50 match
            // the ring sizes above.
            if (!(frequencyBits == null && definitionBits == null && theBits == null)) {
                ((BasePuzzle) currentItem).saveChecksums(20, 5, 50);
            }
            onGridReady(true);
            // A fresh grid restarts the score at zero.
            if (grid.isFresh()) {
                currentItem.setScore(0);
            }
            // With a panel open, the panel is refreshed and no new-game analytics event is logged.
            if (getPanel() != null) {
                getPanel().update();
                return;
            }
            Object gamePack = buildGameState();
            if (gamePack != null) {
                Platform.instance.getAnalytics().sendEvent(gamePack, "game_new_" + GameCatalog.getSelectedGame().name.toLowerCase());
            }
        }
    }

    @Override
    protected void handleAction(int messageId) {
        BasePuzzle basePuzzle = (BasePuzzle) currentItem;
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
    protected boolean compareSettings(GameRecord first, GameRecord second) {
        return (first instanceof PuzzleSettings) && (second instanceof PuzzleSettings) && ((PuzzleSettings) first).getType() == ((PuzzleSettings) second).getType();
    }

    private ArrayList savedSlots1;
    private int savedIndex1;
    private ArrayList savedSlots2;
    private int savedIndex2;
    private ArrayList savedSlots3;
    private int savedIndex3;
    protected PuzzlePreferences puzzle;
    private boolean needsReload;
    private boolean firstLoad = true;
    protected boolean solved;
    protected TextButton[] progressBars;
    private ProgressPanel hintMenu;
    private String lastBackground;
    protected int gameMenuId;
    private String[] gridLabels;
    private String[] gridKeys;
    private String[] optionLabels;
    protected ChoiceMenu gridMenu;
    protected ChoiceMenu optionMenu;
    protected PageBar progressTimer;
    protected SplitLayout toolbar;
    protected int[] menuValues = new int[3];

    public class SettingsClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            Events.Tracker.dismissPopup();
            PanelScreen currentScreen;
            if (Events.Tracker.getCurrentScreen() instanceof PanelScreen) {
                currentScreen = (PanelScreen) Events.Tracker.getCurrentScreen();
            } else {
                currentScreen = Events.Tracker.getMainScreen();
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
            if (BaseGameView.this.currentItem != null) {
                ((BasePuzzle) BaseGameView.this.currentItem).runClear();
                Events.Tracker.dismissPopup();
            }
        }
    }

    protected void confirmExit() {
        // Unfinished games that can be forfeited need confirmation; all others are closed at once.
        if (this.currentItem == null || this.currentItem.isFinished() || !this.currentItem.canForfeit()) {
            StudyItem studyItem = this.currentItem;
            if (studyItem != null) {
                studyItem.close();
                return;
            }
            return;
        }
        Events.Tracker.showMessage(Platform.instance.getString(PuzzleTheme.exitConfirmText), new ChoiceListener() {
            @Override
            public void onChoice(PromoChoice choice) {
                if (choice == PromoChoice.YES) {
                    ((BasePuzzle) BaseGameView.this.currentItem).forfeit();
                }
            }
        });
    }

    public class MenuClick implements Visitable {
        @Override
        public void onClick(ClickableWidget clickableWidget) {
            // Menu clicks are ignored until an item with a grid exists.
            if (BaseGameView.this.currentItem != null && ((BasePuzzle) BaseGameView.this.currentItem).getGrid() != null) {
                BaseGameView.this.handleMenuAction(((TextButton) clickableWidget).getValue());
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
            if (BaseGameView.this.currentItem != null) {
                BaseGameView.this.currentItem.refresh();
            }
        }
    }
}
