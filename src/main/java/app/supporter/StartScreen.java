/*
 * Runs a game's start screen. A central start button and a title sit in a custom layout, with
 * optional controls around them: a difficulty choice, a grid-size choice, an info label and up to
 * two list-backed settings. A row-based menu of six icon buttons sits below. `configure` must run
 * first: it stores the `DifficultySettings`, builds the fixed widgets through `setupLayout`, then
 * adds whichever optional controls the settings supply. `onHide` reloads stored values from
 * `Preferences` into those controls, and `setSize` refreshes their texts, picks one of three
 * prebuilt menu layouts and sizes everything. Popup `ChoiceMenu` listeners write choices back to
 * preferences or to the settings adapter and mark the app as changed.
 */
package app.supporter;

import java.util.ArrayList;

import app.game.Preferences;
import app.game.PreferencesManager;
import app.game.SettingsAdapter;
import app.game.SettingsItem;
import app.games.GameCatalog;
import app.games.Settings;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.KeyCode;
import app.graphics.TouchEvent;
import app.paging.Layout;
import app.paging.TabBar;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.ActionType;
import app.promo.ListItem;
import app.promo.OfferSource;
import app.quiz.ServiceRegistry;
import app.screen.BaseGameView;
import app.screen.BaseScreen;
import app.screen.Events;
import app.screen.GameView;
import app.screen.HelpScreen;
import app.screen.PanelScreen;
import app.ui.ButtonSpec;
import app.ui.ChoiceMenu;
import app.ui.ClickableWidget;
import app.ui.FrameStyle;
import app.ui.IndexListener;
import app.ui.LinksPanel;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.Widget;
import app.ui.WordLabel;

/**
 * Fields are filled in two phases: the constructor fills only the menu specs, and `configure`
 * fills everything else. Methods other than the constructor assume `configure` has already run.
 */
public class StartScreen extends BaseScreen {

    /**
     * Difficulty popup, built lazily by `showChoiceList`; `cachedSettingsKey` holds the
     * `GameCatalog.title` it was built under, so a title change forces a rebuild.
     */
    private ChoiceMenu choiceList;
    private LinksPanel infoLabel;
    /**
     * Grid-size popup, built once on first open and reused after that.
     */
    private ChoiceMenu gridSizeList;
    private String cachedSettingsKey;

    /**
     * Parallel arrays: entry i offers the grid `gridCols[i]` x `gridRows[i]`. Both come from the
     * same `configure` call and are assumed to have equal length.
     */
    private int[] gridCols;
    private int[] gridRows;
    /**
     * Grid size currently in effect, read from the `numOfCols` and `numOfRows` preferences in
     * `onHide` and written by `GridSelectListener`.
     */
    private int currentCols;
    private int currentRows;

    /**
     * Adapter that supplies the difficulty labels and stores the chosen index under `choiceKey`.
     */
    private SettingsAdapter choiceSource;
    private String choiceKey;
    /**
     * When non-null, the last difficulty entry acts as an "advanced mode" switch, and the info
     * label shows this object's product id.
     */
    private ProductIdSource advancedOption;
    /**
     * Position in `choiceSource` currently shown on the difficulty button.
     */
    private int selectedIndex;
    /**
     * Position in the grid popup. It equals `gridCols.length` when the stored size matches no
     * listed pair, which selects the custom entry.
     */
    private int selectedGridIndex;
    private ScreenLayout mainLayout;

    private GameView parentScreen;
    private Preferences preferences;

    private Settings profile;
    private AboutScreen developerMenu;
    /**
     * Background images for `ScreenLayout`: `landscapeBackground` comes from `config.getName()`
     * and `portraitBackground` from `config.getTitle()`. A non-null landscape background also
     * triggers the extra layout pass in `setSize`.
     */
    private String landscapeBackground;
    private String portraitBackground;
    /**
     * Pixel sizes converted from dp by `computeSizes`; `addGridButton` may shrink `sideButtonSize`
     * afterwards.
     */
    private int centerButtonSize;
    private int sideButtonSize;
    private int headerMaxHeight;

    private WordLabel titleButton;
    private DifficultySettings screenConfig;
    /**
     * Optional images drawn beside the start button by `ScreenLayout.draw`. `imageY` is shared by
     * both, so when both exist the bottom image's value, computed last in `setLocation`, is used.
     */
    private Image topImage;
    private Image bottomImage;
    private int topImageX;
    private int bottomImageX;
    private int imageY;

    /**
     * Index roles are fixed for all menu builders: 0 tutorial/shop/help, 1 settings, 2 high
     * scores, 3 achievements (help on web), 4 share, 5 about screen.
     */
    private ButtonSpec[] menuItems = new ButtonSpec[6];
    /**
     * Three alternative menu layouts built up front; `currentMenu` is whichever one is attached to
     * both panels.
     */
    private Layout shortMenu;
    private Layout normalMenu;
    private Layout tallMenu;
    private Layout currentMenu;
    /**
     * Optional list settings shown beside the start button. `secondarySetting` can be swapped at
     * runtime when the primary setting's handler points at another page.
     */
    private ListItem primarySetting;
    private ListItem secondarySetting;
    private TextButton startButton;
    private TextButton gridSizeButton;

    private TextButton choiceButton;

    /**
     * Builds the six menu specs. `setupLayout` may relabel entries 0 and 3 before any menu layout
     * is built from them.
     */
    public StartScreen() {
        super("Start");

        menuItems[0] = new ButtonSpec(LanguageIds.TUTORIAL, "base/tutorial.png", new PlayClickListener());
        menuItems[1] = new ButtonSpec(LanguageIds.settings, "base/settings.png", new MenuClickListener());
        menuItems[2] = new ButtonSpec(LanguageIds.highScores, "game/high_scores.png", new ScoreClickListener());
        menuItems[3] = new ButtonSpec(LanguageIds.ACHIEVEMENTS, "game/trophy.png", new SocialClickListener());
        menuItems[4] = new ButtonSpec("Share", "base/share.png", new ShareClickListener());
        menuItems[5] = new ButtonSpec("Brightfield", "base/weltevia.png", new DeveloperClickListener());
    }

    /**
     * Stores "2" for advanced mode on or "1" for off, then asks the game store to rebuild its
     * menu. `parentScreen` must be a `BaseGameView` or the cast throws.
     */
    private void saveAdvancedMode(final String mode) {
        preferences.putString("preferences.advancedMode", mode);
        ((BaseGameView) parentScreen).getGameStore().refreshMenu();
    }

    /**
     * Single-row menu. With the extra buttons it holds all six specs; without them, four (0, 1, 4,
     * 5).
     */
    private void buildShortMenu(final boolean advancedUnlocked) {
        shortMenu = new Layout(leftPanel, true);
        ArrayList buttons = new ArrayList();
        buttons.add(menuItems[0]);
        buttons.add(menuItems[1]);
        if (advancedUnlocked) {
            buttons.add(menuItems[2]);
            buttons.add(menuItems[3]);
        }
        buttons.add(menuItems[4]);
        buttons.add(menuItems[5]);
        addMenuRow(shortMenu, buttons);
    }

    /**
     * Two-row menu. With the extra buttons the rows are {0, 1, 2} and {4, 5, 3}; without them, {0,
     * 1} and {4, 5}.
     */
    private void buildNormalMenu(final boolean advancedUnlocked) {
        normalMenu = new Layout(leftPanel, true);

        ArrayList mainButtons = new ArrayList();
        mainButtons.add(menuItems[0]);
        mainButtons.add(menuItems[1]);
        if (advancedUnlocked) {
            mainButtons.add(menuItems[2]);
        }

        ArrayList shareButtons = new ArrayList();
        shareButtons.add(menuItems[4]);
        shareButtons.add(menuItems[5]);
        if (advancedUnlocked) {
            shareButtons.add(menuItems[3]);
        }

        addMenuRow(normalMenu, mainButtons);
        addMenuRow(normalMenu, shareButtons);
    }

    /**
     * Three rows of two, using all six specs. `setupLayout` builds it only when scores are
     * enabled, which is the only case where `setSize` passes more than four items to `chooseMenu`.
     */
    private void buildTallMenu() {
        tallMenu = new Layout(leftPanel, true);

        ArrayList rowOne = new ArrayList();
        rowOne.add(menuItems[0]);
        rowOne.add(menuItems[1]);

        ArrayList rowTwo = new ArrayList();
        rowTwo.add(menuItems[2]);
        rowTwo.add(menuItems[3]);

        ArrayList rowThree = new ArrayList();
        rowThree.add(menuItems[4]);
        rowThree.add(menuItems[5]);

        addMenuRow(tallMenu, rowOne);
        addMenuRow(tallMenu, rowTwo);
        addMenuRow(tallMenu, rowThree);
    }

    /**
     * Linear search for the pair matching the current size. A miss returns `gridCols.length`, the
     * index of the trailing custom entry in the grid popup. Example: cols {8, 10}, rows {8, 10}
     * gives 1 for 10x10 and 2 for 12x9.
     */
    private int findGridSizeIndex() {
        for (int i = 0; i < gridCols.length; i++) {
            if (gridCols[i] == currentCols && gridRows[i] == currentRows) {
                return i;
            }
        }
        return gridCols.length;
    }

    /**
     * Row height in dp for menu rows: 66 by default, 80 on small tablets, 110 on large tablets.
     * `computeCellWidth` may scale it down.
     */
    private int getButtonSize(final Config config) {
        Config.DeviceSize deviceSize = config.screenType;
        int size = 66;
        if (deviceSize == Config.DeviceSize.LARGE_TABLET) {
            size = 110;
        } else if (deviceSize == Config.DeviceSize.SMALL_TABLET) {
            size = 80;
        }
        return size;
    }

    // Picks one, two or three rows depending on how wide each button would be.
    private Layout chooseMenu(final int itemCount) {
        // Converts the per-button width of a single row to inches. The division is integer
        // division on pixels, so fractions of a pixel are dropped first.
        Config config = Platform.instance.getConfig();
        int singleWidth = width;
        double ratio = config.pxToInchesX(singleWidth / itemCount);
        // One row wins when each button would get at least 1.3 inches.
        if (ratio >= 1.3) {
            int cellWidth = computeCellWidth(1);
            // Menu layout children alternate separator and tab bar (see `addMenuRow`), so indices
            // 1, 3 and 5 are the tab bars being resized.
            shortMenu.setItemSize(1, cellWidth, 2);
            return shortMenu;
        }

        // Doubling the width approximates splitting the items over two rows. Example: 6 items,
        // 1000 px at 160 px per inch gives about 1.04 in for one row (too small) but about 2.08 in
        // for two rows, so the two-row menu is used.
        if (itemCount > 4) {
            singleWidth = width * 2;
            ratio = config.pxToInchesX(singleWidth / itemCount);
            if (!(ratio >= 1.3)) {
                int cellWidth = computeCellWidth(3);
                tallMenu.setItemSize(1, cellWidth, 2);
                tallMenu.setItemSize(3, cellWidth, 2);
                tallMenu.setItemSize(5, cellWidth, 2);
                return tallMenu;
            }
        }

        // Also reached with four or fewer items that do not fit in one row; the tall menu is never
        // tried for them.
        int cellWidth = computeCellWidth(2);
        normalMenu.setItemSize(1, cellWidth, 2);
        normalMenu.setItemSize(3, cellWidth, 2);
        return normalMenu;
    }

    /**
     * Choice and grid buttons may use 95% of the width when they sit in the wide top or bottom
     * slot (landscape, or a setting is present). Every other case uses 70%. Example: width 800
     * allows 760 px versus 560 px.
     */
    private boolean textFits(final TextButton button, final String text) {
        int textWidth = button.measureWidth(text);
        boolean landscape = isLandscape();
        if (landscape || primarySetting != null) {
            if (button == choiceButton || button == gridSizeButton) {
                return (double) textWidth < width * 0.95;
            }
        }
        return (double) textWidth < width * 0.7;
    }

    private void setupLayout(GameView gameView) {
        // `screenConfig` must already be set by `configure`, since both the title style and the
        // layout draw mode read it here.
        super.buildScreen();
        parentScreen = gameView;

        titleButton = new WordLabel(this, LanguageIds.TITLE);
        titleButton.setBackground(null);
        // With a description the title is drawn as an auto-sized glossy button; otherwise it is
        // plain outlined text.
        if (screenConfig.getDescription() != null) {
            titleButton.setImageName("base/black_glossy_button.png");
            titleButton.setAutoSize(true);
            titleButton.setOutlined(false);
        } else {
            titleButton.setOutlined(true);
        }
        titleButton.setFontColor(Colors.PRIMARY);
        titleButton.setWrapText(true);

        profile = GameCatalog.getSelectedGame();
        preferences = PreferencesManager.getInstance().getPreferences();

        // A resumable game shows "Resume" instead of "Play" on the same button.
        int startLabel = profile.resumable ? LanguageIds.RESUME : LanguageIds.PLAY;
        startButton = new TextButton(this, startLabel);
        startButton.setStyle(FrameStyle.ROUND);
        startButton.setBaseColor(Colors.ACCENT);
        startButton.setWrapEnabled(true);

        // Sizes must exist before `ScreenLayout` lays anything out, and `startButton` and
        // `titleButton` must exist before its constructor, which adds them as its first children.
        computeSizes();

        mainLayout = new ScreenLayout(leftPanel);
        // The same layout object is attached to both panels, so either panel shows the identical
        // controls.
        leftPanel.addChild(mainLayout, 100, 1);
        mainLayout.setDrawMode(screenConfig.getMaxItems());
        rightPanel.addChild(mainLayout, 100, 1);

        startButton.setListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget widget) {
                // The game view is shown only if it reports that it can start.
                if (gameView.isStartable()) {
                    Events.Tracker.showScreen(gameView);
                }
            }
        });

        // These edits happen before the menus are built below. Entry 0 becomes shop or help,
        // matching the branches of `PlayClickListener`.
        if (!gameView.hasTutorial()) {
            menuItems[0].labelId = profile.shopEnabled ? LanguageIds.SHOP : LanguageIds.help;
            menuItems[0].imagePath = profile.shopEnabled ? "shop/shopping_trolley.png" : "base/help.png";
        }

        // On web the achievements slot shows help instead; `SocialClickListener` opens the help
        // screen in that case.
        if (Platform.instance.getOsType() == OsType.WEB) {
            menuItems[3].labelId = LanguageIds.help;
            menuItems[3].imagePath = "base/help.png";
        }

        // `profile.scoresEnabled` decides whether the high-score and achievement buttons appear in
        // each layout.
        buildShortMenu(profile.scoresEnabled);
        buildNormalMenu(profile.scoresEnabled);
        if (profile.scoresEnabled) {
            buildTallMenu();
        }

        // The short menu is the starting choice; `setSize` swaps in a better fit once the real
        // width is known.
        leftPanel.addChild(shortMenu, -3, 2);
        rightPanel.addChild(shortMenu, -3, 2);
        currentMenu = shortMenu;
    }

    /**
     * The button's text is empty until `onHide` or `setSize` calls `updateChoiceText`. The button
     * is focusable.
     */
    private void addChoiceButton(final SettingsAdapter choices, final String key) {
        choiceButton = new TextButton(this);
        mainLayout.addChild(choiceButton, true);
        choiceButton.setStyle(FrameStyle.EDGED);
        choiceButton.setExtraPadding(true);
        choiceButton.setWrapEnabled(true);
        choiceButton.setBaseColor(Platform.instance.createColor(255, 242, 255, 122));

        choiceButton.setListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget widget) {
                showChoiceList();
            }
        });

        choiceSource = choices;
        choiceKey = key;
    }

    private void addInfoLabel() {
        // The info label is added as non-focusable; its text is the advanced option's product id,
        // set in `onHide`, `setSize` and after a difficulty change.
        infoLabel = new LinksPanel(this);
        mainLayout.addChild(infoLabel, false);
        infoLabel.setBackground(null);
        infoLabel.setMultiline(true);
        infoLabel.setTextColor(Colors.PRIMARY);
        infoLabel.setLinkColor(Colors.SECONDARY);
        infoLabel.setWrapEnabled(true);
        infoLabel.setAlign(Align.CENTER);
    }

    /**
     * Grid button for the paired column and row arrays; its text is filled by `updateGridText`.
     */
    private void addGridButton(final int[] cols, final int[] rows) {
        gridCols = cols;
        gridRows = rows;
        gridSizeButton = new TextButton(this);
        mainLayout.addChild(gridSizeButton, true);
        gridSizeButton.setStyle(FrameStyle.EDGED);
        gridSizeButton.setExtraPadding(true);
        gridSizeButton.setWrapEnabled(true);
        gridSizeButton.setBaseColor(Platform.instance.createColor(255, 242, 255, 122));

        gridSizeButton.setListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget widget) {
                showGridList();
            }
        });

        // With the tablet layout flag on a large phone, side controls shrink to 75%, e.g. 100 px
        // becomes 75 px.
        if (app.games.Config.tabletLayout) {
            Config config = Platform.instance.getConfig();
            if (config.screenType == Config.DeviceSize.LARGE_PHONE) {
                sideButtonSize = (int) (sideButtonSize * 0.75);
            }
        }
    }

    /**
     * Links the new button into the item through `setView`, which the text, enable and popup code
     * all rely on later.
     */
    private void addSettingButton(final ListItem item) {
        TextButton button = new TextButton(this);
        mainLayout.addChild(button, true);
        button.setStyle(FrameStyle.EDGED);
        button.setListener(new SettingClickListener(item));
        item.setView(button);
        button.setExtraPadding(true);
        button.setWrapEnabled(true);
        button.setBaseColor(Platform.instance.createColor(255, 242, 255, 122));
    }

    private boolean updateChoiceText(final boolean force) {
        // Produces "Difficulty: <label>"; the bare label is the fallback when the full text is too
        // wide.
        String choice = choiceSource.getLabel(selectedIndex);
        String text = Platform.instance.getString(LanguageIds.DIFFICULTY) + ": " + choice;
        return setButtonText(choiceButton, text, choice);
    }

    private void refreshChoice(final boolean force) {
        // A repaint is requested only when the visible text actually changed.
        if (updateChoiceText(force)) {
            Events.Tracker.refresh();
        }
    }

    private boolean updateGridText(final boolean force) {
        // Produces, for example, "Grid size:10 x 10", with "10 x 10" as the narrow fallback.
        String size = currentCols + " x " + currentRows;
        String text = Platform.instance.getString(LanguageIds.GRID_SIZE) + ":" + size;
        return setButtonText(gridSizeButton, text, size);
    }

    private void refreshGrid(final boolean force) {
        if (updateGridText(force)) {
            Events.Tracker.refresh();
        }
    }

    /**
     * `item.getIndex()` is a position in `getOptions()`. The option found there is passed to the
     * handler for a title when a handler exists, or else used as a string id. The label prefix
     * comes from the string id returned by `getPriority()`.
     */
    private boolean updateSettingText(final ListItem item, final boolean force) {
        int selectedId = item.getIndex();
        int index = item.getOptions()[selectedId];
        String value;
        if (item.getHandler() != null) {
            value = item.getHandler().getTitle(index);
        } else {
            value = Platform.instance.getString(index);
        }
        String text = Platform.instance.getString(item.getPriority()) + ": " + value;
        return setButtonText(item.getView(), text, value);
    }

    private void refreshSetting(final ListItem item, final boolean force) {
        if (updateSettingText(item, force)) {
            Events.Tracker.refresh();
        }
    }

    /**
     * Restores an item's position from preferences in one of two stored forms. It then refreshes
     * the button, so `setView` must already have been called.
     */
    private void loadSettingValue(final ListItem item) {
        int stored = 0;
        // Checked items store the option's description text: the matching position is used, and a
        // missing value or no match gives 0.
        if (item.isChecked()) {
            String key = item.getLabel();
            String value = preferences.getString(key, null);
            if (value != null) {
                int first = -1;
                int[] options = item.getOptions();
                for (int i = 0; i < options.length; i++) {
                    int opt = options[i];
                    OfferSource handler = item.getHandler();
                    String text = handler != null ? handler.getDescription(opt) : Platform.instance.getString(opt);
                    if (text.equals(value)) {
                        first = i;
                        break;
                    }
                }
                stored = first != -1 ? first : 0;
            }
        } else {
            // Other items store an integer offset by `getWidth()`. Example: `getWidth()` 1 and
            // stored "3" give index 2; a missing value uses "1" and gives 0. A non-numeric stored
            // value makes `parseInt` throw `NumberFormatException`.
            int saved = Integer.parseInt(preferences.getString(item.getLabel(), "1"));
            stored = saved - item.getWidth();
        }
        item.setIndex(stored);
        refreshSetting(item, false);
    }

    // Falls back to the bare value when the labelled text is too wide.
    private boolean setButtonText(final TextButton button, final String text, final String fallback) {
        // Returns true only when the button's text changed, so callers can skip redundant
        // refreshes. Example: "Difficulty: Hard" too wide becomes "Hard".
        String output = text;
        if (!textFits(button, text)) {
            output = fallback;
        }
        if (output.equals(button.getText())) {
            return false;
        }
        button.setText(output);
        return true;
    }

    public void configure(final GameView gameView, final DifficultySettings config) {
        // Everything `setupLayout` and the later methods read is stored before `setupLayout` runs.
        screenConfig = config;
        landscapeBackground = config.getName();
        portraitBackground = config.getTitle();

        primarySetting = config.getSession();
        secondarySetting = config.getSecondarySession();

        setupLayout(gameView);

        // Controls are added in a fixed order (choice, grid, info, settings). That order is the
        // draw and touch order inside `ScreenLayout`.
        if (config.getModel() != null) {
            addChoiceButton(config.getModel(), config.getTargetDifficultyKey());
        }
        if (config.getChoices() != null) {
            addGridButton(config.getChoices(), config.getSelections());
        }
        advancedOption = config.getOwner();
        if (advancedOption != null) {
            addInfoLabel();
        }

        if (primarySetting != null) {
            addSettingButton(primarySetting);
        }
        if (secondarySetting != null) {
            addSettingButton(secondarySetting);
        }
    }

    /**
     * Chooses dp bases by device class, then converts them. Defaults are side 50, center 120,
     * header 40; large tablets use 80/200/80, small phones use side 45, small tablets use center
     * 150.
     */
    private void computeSizes() {
        Config config = Platform.instance.getConfig();
        Config.DeviceSize deviceSize = config.screenType;

        int sideButtonBase = 50;
        int centerButtonBase = 120;
        int headerBase = 40;

        if (deviceSize == Config.DeviceSize.LARGE_TABLET) {
            sideButtonBase = 80;
            centerButtonBase = 200;
            headerBase = 80;
        } else if (deviceSize == Config.DeviceSize.SMALL_PHONE) {
            sideButtonBase = 45;
        } else if (deviceSize == Config.DeviceSize.SMALL_TABLET) {
            centerButtonBase = 150;
        }

        sideButtonSize = config.dpToPx(sideButtonBase);
        centerButtonSize = config.dpToPx(centerButtonBase);
        headerMaxHeight = config.dpToPx(headerBase);
    }

    /**
     * Each row is a 1-unit separator followed by a tab bar of `buttonSize`; this alternation is
     * why the tab bars sit at odd indices. Items are half the row height, e.g. 66 dp rows give 33
     * dp items.
     */
    private void addMenuRow(final Layout menuLayout, final ArrayList buttons) {
        int buttonSize = getButtonSize(Platform.instance.getConfig());
        TabBar tabBar = new TabBar(menuLayout, buttons);
        tabBar.setItemStyle(FrameStyle.MODERN);
        tabBar.setTrailing(true);
        tabBar.setIndicatorEnabled(true);
        tabBar.setFixedPadding(0);
        tabBar.setItemsHighlighted(true);
        tabBar.setFixedItemHeight(Platform.instance.getConfig().dpToPx(buttonSize / 2));
        if (Platform.instance.getOsType() == OsType.WEB) {
            tabBar.setBackground(Platform.instance.createColor(255, 222, 242, 196));
        } else {
            tabBar.setBackground(Colors.PRIMARY);
        }

        menuLayout.addChild(new Separator(menuLayout, Colors.SECONDARY), 1, 2);
        menuLayout.addChild(tabBar, buttonSize, 2);
    }

    // Shrinks the menu rows when they would take too much of the screen height.
    private int computeCellWidth(final int count) {
        // The result stays in the same units as `getButtonSize`: either that size unchanged or
        // that size scaled down.
        Config config = Platform.instance.getConfig();
        int size = getButtonSize(config);
        // Total dp height for `count` rows, each `size` plus one for its separator, converted to
        // pixels.
        int cellWidth = config.dpToPx((size + 1) * count);
        // Menu rows may use at most 40% of the screen height or twice the top panel height,
        // whichever is smaller.
        int limit = Math.min(height * 4 / 10, config.getTopPanelHeight() * 2);
        if (cellWidth <= limit) {
            return size;
        }
        // Shrinks by the overflow fraction. Example: size 66, count 2, 2 px per dp gives 268 px;
        // with height 600 and top panel 200 the limit is 240; the scale is 28/268, about 0.104, so
        // 59 is returned.
        double scale = (double) (cellWidth - limit) / cellWidth;
        return (int) (size * (1.0 - scale));
    }

    /**
     * Re-reads every persisted choice so the controls match preferences whenever this runs.
     */
    @Override
    public void onHide() {
        // The screen manager shows a screen with onHide (resumeView and the first layout).
        super.onHide();
        if (choiceButton != null) {
            // In advanced mode the last difficulty entry is shown. Otherwise the stored key's
            // index is used, and an unknown key (negative index) falls back to 0.
            if (advancedOption != null && preferences.getString("preferences.advancedMode", "1").equals("2")) {
                selectedIndex = choiceSource.getCount() - 1;
            } else {
                int index = choiceSource.indexOfKey(choiceKey);
                selectedIndex = index < 0 ? 0 : index;
            }
            if (choiceList != null) {
                choiceList.setSelectedIndex(selectedIndex);
            }
            refreshChoice(false);
            if (advancedOption != null) {
                infoLabel.setText(advancedOption.getProductId());
            }
        }
        if (gridSizeButton != null) {
            // A missing grid size defaults to 10 x 10. Stored strings must parse as integers or
            // `parseInt` throws.
            String cols = preferences.getString("preferences.numOfCols", "10");
            String rows = preferences.getString("preferences.numOfRows", "10");
            currentCols = Integer.parseInt(cols);
            currentRows = Integer.parseInt(rows);
            // A size matching no listed pair selects the custom entry at `gridCols.length`.
            selectedGridIndex = findGridSizeIndex();
            if (selectedGridIndex >= 0 && gridSizeList != null) {
                gridSizeList.setSelectedIndex(selectedGridIndex);
            }
            refreshGrid(false);
        }
        if (primarySetting != null) {
            // The primary setting loads first, because its handler can replace `secondarySetting`,
            // which loads afterwards.
            loadSettingValue(primarySetting);
            OfferSource handler = primarySetting.getHandler();
            if (handler != null) {
                // The primary handler decides which setting is secondary. When it changes, the
                // previous view is disabled, and the new one gets a button on first use and is
                // enabled only when screenConfig.isAvailable().
                ListItem next = handler.getFallbackPage();
                if (next != secondarySetting) {
                    if (secondarySetting.getView() != null) {
                        secondarySetting.getView().setEnabled(false);
                    }
                    secondarySetting = next;
                    if (secondarySetting.getView() == null) {
                        addSettingButton(secondarySetting);
                    }
                    secondarySetting.getView().setEnabled(screenConfig.isAvailable());
                }
            }
        }
        if (secondarySetting != null) {
            loadSettingValue(secondarySetting);
        }
    }

    /**
     * Scales and positions the optional side images against the layout's current height, reloading
     * an image only when its target height changed.
     */
    @Override
    public void setLocation(final int x, final int y) {
        super.setLocation(x, y);
        Config config = Platform.instance.getConfig();
        String hint = screenConfig.getHint();
        if (hint != null) {
            boolean landscape = isLandscape();
            int mainHeight = mainLayout.getHeight();
            int hintHeight;
            // Landscape height is the layout height times the configured weight, less 13% on wide
            // screens. Example: 500 px, weight 0.6, wide gives 261 px. Portrait uses 90% of the
            // height.
            if (landscape) {
                double scale = mainHeight * screenConfig.getWeight();
                if (config.isWide()) {
                    scale *= 0.87;
                }
                hintHeight = (int) scale;
            } else {
                hintHeight = (int) (mainHeight * 0.9);
            }

            if (topImage == null || topImage.getHeight() != hintHeight) {
                topImage = Platform.instance.loadImage(screenConfig.getHint(), -1, hintHeight);
            }

            // Offset from the left edge as a fraction of the width, halved on wide screens.
            // Vertically the image sits two thirds down the free space in landscape and centered
            // in portrait.
            topImageX = (int) (screenConfig.getRatio() * width * (config.isWide() ? 0.5 : 1.0));
            imageY = (int) ((mainHeight - topImage.getHeight()) * (landscape ? 0.67 : 0.5));
        }

        if (screenConfig.getSubtitle() != null) {
            boolean landscape = isLandscape();
            int mainHeight = mainLayout.getHeight();
            int subtitleHeight;
            if (landscape) {
                double scale = mainHeight * screenConfig.getWeight();
                if (config.isWide()) {
                    scale *= 0.87;
                }
                subtitleHeight = (int) scale;
            } else {
                subtitleHeight = (int) (mainHeight * 0.9);
            }

            if (bottomImage == null || bottomImage.getHeight() != subtitleHeight) {
                bottomImage = Platform.instance.loadImage(screenConfig.getSubtitle(), -1, subtitleHeight);
            }

            // Mirrors the top image: measured from the right edge, using the same ratio offset.
            bottomImageX = width - bottomImage.getWidth();
            bottomImageX -= (int) (screenConfig.getRatio() * width * (config.isWide() ? 0.5 : 1.0));
            imageY = (int) ((mainHeight - bottomImage.getHeight()) * (landscape ? 0.67 : 0.5));
        }
    }

    @Override
    public void setSize(final int w, final int h) {
        // With the tablet layout flag, sizes are recomputed on every resize.
        if (app.games.Config.tabletLayout) {
            computeSizes();
        }
        width = w;
        height = h;
        // A zero dimension stores the size and stops, skipping the text updates, menu swap and
        // child layout.
        if (w == 0 || h == 0) {
            return;
        }

        // Button texts are refreshed before the layout pass, because `textFits` depends on the new
        // width.
        if (choiceButton != null) {
            updateChoiceText(false);
        }
        if (advancedOption != null) {
            infoLabel.setText(advancedOption.getProductId());
        }
        if (gridSizeButton != null) {
            updateGridText(false);
        }
        if (primarySetting != null) {
            updateSettingText(primarySetting, false);
        }
        if (secondarySetting != null) {
            updateSettingText(secondarySetting, false);
        }

        // Six items exist only when scores are enabled, matching the buttons in the short and
        // normal menus.
        int buttonCount = profile.scoresEnabled ? 6 : 4;
        Layout chosen = chooseMenu(buttonCount);
        // The same menu object is swapped in both leftPanel and rightPanel, so they
        // always show the same menu.
        if (currentMenu != chosen) {
            leftPanel.replace(currentMenu, chosen);
            rightPanel.replace(currentMenu, chosen);
            currentMenu = chosen;
        }

        // The child layout runs after the menu swap, so the newly chosen menu gets sized.
        super.setSize(w, h);
        if (landscapeBackground != null && screenConfig.getMaxItems() == 4) {
            mainLayout.setDefaultSize();
            mainLayout.setDefaultSize();
        }
    }

    /**
     * Opens the settings panel with this screen as its parent, so returning from it comes back
     * here.
     */
    private void openMainMenu() {
        PanelScreen screen = parentScreen.openSettings(this);
        screen.setParent(this);
        Events.Tracker.showScreen(screen);
    }

    /**
     * The menu key opens settings, the back key is delegated to the engine, and every other key is
     * reported as unhandled.
     */
    @Override
    public boolean onKey(final KeyCode keyCode) {
        if (keyCode == KeyCode.MENU) {
            openMainMenu();
            return true;
        }
        if (keyCode == KeyCode.BACK) {
            return Platform.instance.getEngine().handleBack();
        }
        return false;
    }

    private void showChoiceList() {
        // The list is rebuilt when the catalog title changed, since the adapter's entries may
        // differ per game.
        if (choiceList == null || !cachedSettingsKey.equals(GameCatalog.title)) {
            cachedSettingsKey = GameCatalog.title;
            // Integer entries produce a numeric list, and any other adapter produces a label list.
            if (choiceSource.hasFirstIntEntry()) {
                int[] values = new int[choiceSource.getCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = choiceSource.getIntValue(i);
                }
                choiceList = new ChoiceMenu(this, values, new ChoiceSelectListener());
            } else {
                String[] labels = new String[choiceSource.getCount()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = choiceSource.getLabel(i);
                }
                choiceList = new ChoiceMenu(this, labels, new ChoiceSelectListener());
            }
            choiceList.setSmallMode(true);
            choiceList.setSelectedIndex(selectedIndex);
        }
        // Width and anchor are reset on every open, because the button's size can change between
        // openings.
        choiceList.enableAutoWidth(choiceButton.getWidth2());
        choiceList.setAnchorView(choiceButton);
        Events.Tracker.showPopup(choiceList);
    }

    private void showGridList() {
        if (gridSizeList == null) {
            // One extra trailing slot is added for the custom-size entry; its text comes from a
            // string id instead of a label.
            String[] labels = new String[gridCols.length + 1];
            for (int i = 0; i < gridCols.length; i++) {
                labels[i] = gridCols[i] + " x " + gridRows[i];
            }
            labels[gridCols.length] = null;
            gridSizeList = new ChoiceMenu(this, labels, new GridSelectListener());
            gridSizeList.setSmallMode(true);
            gridSizeList.setSelectedIndex(selectedGridIndex);
            gridSizeList.setItemId(gridCols.length, LanguageIds.CUSTOM_SIZE);
        }
        gridSizeList.enableAutoWidth(gridSizeButton.getWidth2());
        gridSizeList.setAnchorView(gridSizeButton);
        Events.Tracker.showPopup(gridSizeList);
    }

    /**
     * Mirrors the relabeling of menu entry 0: tutorial first, then shop, then help. The tutorial
     * view is given this screen's size and position before it is entered.
     */
    private class PlayClickListener implements Visitable {
        @Override
        public void onClick(final ClickableWidget widget) {
            if (parentScreen.hasTutorial()) {
                parentScreen.setSize(width, height);
                parentScreen.setLocation(left, top);
                parentScreen.enterScreen(StartScreen.this);
                return;
            }
            if (profile.shopEnabled) {
                ((BaseGameView) parentScreen).openShop(StartScreen.this);
                return;
            }

            HelpScreen help = parentScreen.getHelpScreen(StartScreen.this);
            Events.Tracker.showScreen(help);
        }
    }

    private class MenuClickListener implements Visitable {
        @Override
        public void onClick(final ClickableWidget widget) {
            openMainMenu();
        }
    }

    /**
     * Opens the high-score panel for table 0; requires `parentScreen` to be a `BaseGameView`.
     */
    private class ScoreClickListener implements Visitable {
        @Override
        public void onClick(final ClickableWidget widget) {
            PanelScreen scoreMenu = ((BaseGameView) parentScreen).getHighScoresPanel(StartScreen.this, 0);
            Events.Tracker.showScreen(scoreMenu);
        }
    }

    /**
     * On web this slot opens help. Elsewhere it opens achievements when a service is registered,
     * and tracks a screen named from the last game's id either way.
     */
    private class SocialClickListener implements Visitable {
        @Override
        public void onClick(final ClickableWidget widget) {
            if (Platform.instance.getOsType() == OsType.WEB) {
                HelpScreen help = parentScreen.getHelpScreen(StartScreen.this);
                Events.Tracker.showScreen(help);
            } else {
                if (ServiceRegistry.get() != null) ServiceRegistry.get().showAchievements(null);
                String key = GameCatalog.getLastGame().id + "_SocialAchievements";
                Platform.instance.getAnalytics().trackScreen(key);
            }
        }
    }

    /**
     * The share intent is logged to analytics before the share action is dispatched.
     */
    private class ShareClickListener implements Visitable {
        @Override
        public void onClick(final ClickableWidget widget) {
            Platform.instance.getAnalytics().logEvent("intent", "share");
            Platform.instance.dispatchAction(Events.Tracker.getUserData(), ActionType.SHARE_SCREEN, null);
        }
    }

    /**
     * The about screen is created and built once, then reused on later clicks.
     */
    private class DeveloperClickListener implements Visitable {
        @Override
        public void onClick(final ClickableWidget widget) {
            if (developerMenu == null) {
                developerMenu = new AboutScreen("WelteviaMenu", StartScreen.this);
                developerMenu.buildScreen();
            }
            Events.Tracker.showScreen(developerMenu);
        }
    }

    /**
     * When `advancedOption` is set, the last entry (index `getCount() - 1`, e.g. 3 of 4) switches
     * advanced mode on instead of storing a difficulty. Leaving that entry switches advanced mode
     * off before the new value is stored.
     */
    private class ChoiceSelectListener implements IndexListener {
        @Override
        public void onIndexChanged(final int index) {
            if (index != selectedIndex) {
                if (advancedOption != null) {
                    if (index == choiceSource.getCount() - 1) {
                        saveAdvancedMode("2");
                        openMainMenu();
                    } else {
                        if (selectedIndex == choiceSource.getCount() - 1) {
                            saveAdvancedMode("1");
                        }
                        choiceSource.setValue(choiceKey, index);
                    }
                } else {
                    choiceSource.setValue(choiceKey, index);
                }
                selectedIndex = index;
                refreshChoice(true);
                choiceList.setSelectedIndex(selectedIndex);
                Events.Tracker.getAppCallbacks().setChanged(true);
                if (advancedOption != null) {
                    infoLabel.setText(advancedOption.getProductId());
                }
            } else if (advancedOption != null && index == choiceSource.getCount() - 1) {
                openMainMenu();
            }
            Events.Tracker.dismissPopup();
        }
    }

    /**
     * The trailing entry at `gridCols.length` opens settings for a custom size. A listed size is
     * persisted as two integer strings and applied only if it differs from the current one.
     */
    private class GridSelectListener implements IndexListener {
        @Override
        public void onIndexChanged(final int index) {
            if (index == gridCols.length) {
                openMainMenu();
            } else if (gridCols[index] != currentCols || gridRows[index] != currentRows) {
                currentCols = gridCols[index];
                currentRows = gridRows[index];
                selectedGridIndex = index;
                preferences.putString("preferences.numOfCols", Integer.toString(currentCols));
                preferences.putString("preferences.numOfRows", Integer.toString(currentRows));
                refreshGrid(true);
                gridSizeList.setSelectedIndex(index);
                Events.Tracker.getAppCallbacks().setChanged(true);
            }
            Events.Tracker.dismissPopup();
        }
    }

    /**
     * Acts on a new index, or on the same index when the handler flags a badge for that option.
     */
    private class SettingSelectListener implements IndexListener {

        private ListItem setting;

        public SettingSelectListener(final ListItem setting) {
            this.setting = setting;
        }

        @Override
        public void onIndexChanged(final int index) {
            OfferSource source = setting.getHandler();
            int value = setting.getOptions()[index];
            if (setting.getIndex() != index || (source != null && source.hasBadge(value))) {
                setting.setIndex(index);
                // At most one outcome runs: a page swaps in a new secondary setting, a dialog
                // opens a separate list view, and otherwise the value is stored.
                ListItem next = source != null ? source.getPage(value) : null;
                SettingsItem dialog = source != null ? source.getImage(value) : null;
                if (next != null) {
                    // The outgoing secondary view is disabled, not removed, so it can be
                    // re-enabled if its page comes back.
                    secondarySetting.getView().setEnabled(false);
                    secondarySetting = next;
                    if (secondarySetting.getView() == null) {
                        addSettingButton(secondarySetting);
                    } else {
                        secondarySetting.getView().setEnabled(true);
                    }
                    loadSettingValue(secondarySetting);
                    // This stores the same form that loadSettingValue reads: the description for
                    // checked items, otherwise getWidth() + index.
                    if (setting.isChecked()) {
                        String desc = source != null ? source.getDescription(value) : Platform.instance.getString(value);
                        preferences.putString(setting.getLabel(), desc);
                    } else {
                        preferences.putString(setting.getLabel(), Integer.toString(setting.getWidth() + index));
                    }
                    Events.Tracker.refresh();
                } else if (dialog != null) {
                    // The dialog path returns early after setting the index, skipping the store,
                    // refresh and changed flag.
                    Events.Tracker.dismissPopup();
                    SettingsListView.show(dialog, StartScreen.this);
                    return;
                } else {
                    if (setting.isChecked()) {
                        String desc = source != null ? source.getDescription(value) : Platform.instance.getString(value);
                        preferences.putString(setting.getLabel(), desc);
                    } else {
                        preferences.putString(setting.getLabel(), Integer.toString(setting.getWidth() + index));
                    }
                }
                refreshSetting(setting, true);
                // `getIcon()` is non-null here because `SettingClickListener` created this list
                // before it could be shown.
                setting.getIcon().setSelectedIndex(index);
                Events.Tracker.getAppCallbacks().setChanged(true);
            }
            Events.Tracker.dismissPopup();
        }
    }

    /**
     * The popup is created on first click and cached in the item with `setIcon`. Handler titles
     * are re-applied on every open, and a null title keeps the existing label.
     */
    private class SettingClickListener implements Visitable {

        private ListItem setting;

        public SettingClickListener(final ListItem setting) {
            this.setting = setting;
        }

        @Override
        public void onClick(final ClickableWidget widget) {
            ChoiceMenu list = setting.getIcon();
            if (list == null) {
                int[] values = setting.getOptions();
                list = new ChoiceMenu(StartScreen.this, values, new SettingSelectListener(setting));
                setting.setIcon(list);
                list.setSmallMode(true);
                list.setSelectedIndex(setting.getIndex());
            }
            OfferSource source = setting.getHandler();
            if (source != null) {
                int[] values = setting.getOptions();
                for (int i = 0; i < values.length; i++) {
                    String title = source.getTitle(values[i]);
                    if (title != null) {
                        setting.getIcon().setItemLabel(i, title);
                    }
                }
            }
            list.setSelectedIndex(setting.getIndex());
            list.enableAutoWidth(setting.getView().getWidth2());
            list.setAnchorView(setting.getView());
            Events.Tracker.showPopup(list);
        }
    }

    /**
     * Owns the start button, the title and the optional controls. Only enabled children are drawn
     * and receive touches, in the order they were added; focusable ones are also recorded in
     * `selectableChildren`.
     */
    private class ScreenLayout extends Widget {

        private ArrayList children = new ArrayList();
        private ArrayList selectableChildren = new ArrayList();
        private int sideMargin;
        private int verticalMargin;
        private Widget topWidget;
        private Widget leftWidget;
        private Widget rightWidget;
        private Widget bottomWidget;

        public ScreenLayout(final Widget parent) {
            super(parent);
            children.add(startButton);
            selectableChildren.add(startButton);
            children.add(titleButton);
        }

        /**
         * Centers the widget on the given point, using `getWidth2()` for its width.
         */
        private void placeCentered(final Widget widget, final int centerX, final int centerY) {
            widget.setLocation(centerX - widget.getWidth2() / 2, centerY - widget.height / 2);
        }

        @Override
        public void draw(final Canvas canvas) {
            super.draw(canvas);
            if (topImage != null) {
                canvas.drawImage(topImage, topImageX, imageY);
            }
            if (bottomImage != null) {
                canvas.drawImage(bottomImage, bottomImageX, imageY);
            }

            for (Widget widget : (ArrayList<Widget>) children) {
                if (widget.isEnabled()) {
                    widget.draw(canvas);
                }
            }
        }

        @Override
        public void setLocation(final int x, final int y) {
            super.setLocation(x, y);

            // The start button is centered in the layout, and everything else is placed in the
            // margins around it.
            int startCenterX = width / 2 + x;
            int startCenterY = height / 2 + y;
            placeCentered(startButton, startCenterX, startCenterY);

            int spacing;
            // The free band above the start button is split into three equal gaps when a top
            // widget exists, otherwise two. Example: band 200, title 40, top 60 gives spacing 33.
            if (topWidget != null) {
                spacing = (verticalMargin - titleButton.getHeight() - topWidget.getHeight()) / 3;
            } else {
                spacing = (verticalMargin - titleButton.getHeight()) / 2;
            }

            int titleCenterX = width / 2 + x;
            int titleCenterY = spacing + y + titleButton.getHeight() / 2;
            placeCentered(titleButton, titleCenterX, titleCenterY);

            if (topWidget != null) {
                int topCenterX = width / 2 + x;
                int topCenterY = spacing * 2 + y + titleButton.getHeight() + topWidget.getHeight() / 2;
                placeCentered(topWidget, topCenterX, topCenterY);
            }
            // Side widgets are centered in their horizontal margins, and the bottom widget in the
            // lower vertical margin.
            if (leftWidget != null) {
                placeCentered(leftWidget, sideMargin / 2 + x, height / 2 + y);
            }
            if (rightWidget != null) {
                placeCentered(rightWidget, width + x - sideMargin / 2, height / 2 + y);
            }
            if (bottomWidget != null) {
                placeCentered(bottomWidget, x + width / 2, y + height - verticalMargin / 2);
            }
        }

        // Distributes the optional controls around the central start button.
        @Override
        public void setSize(final int w, final int h) {
            // The background follows the screen orientation.
            if (StartScreen.this.isLandscape()) {
                setImageName(landscapeBackground);
            } else {
                setImageName(portraitBackground);
            }

            super.setSize(w, h);
            // The info label, when present, takes the slot otherwise used by the grid button.
            Widget gridWidget = gridSizeButton;
            if (infoLabel != null) {
                gridWidget = infoLabel;
            }
            Widget leftGroup = primarySetting != null ? primarySetting.getView() : null;
            // With a count of 1, the primary setting appears only in advanced mode; when hidden it
            // is also disabled, so it neither draws nor takes touches.
            if (leftGroup != null && screenConfig.getCount() == 1) {
                boolean advanced = preferences.getString("preferences.advancedMode", "1").equals("2");
                leftGroup.setEnabled(advanced);
                leftGroup = advanced ? leftGroup : null;
            }
            Widget rightGroup = secondarySetting != null ? secondarySetting.getView() : null;
            if (rightGroup != null) {
                boolean unlocked;
                // With a count of 2, the secondary setting depends on advanced mode. In every
                // other case it follows screenConfig.isAvailable().
                if (screenConfig.getCount() == 2) {
                    unlocked = preferences.getString("preferences.advancedMode", "1").equals("2");
                } else {
                    unlocked = screenConfig.isAvailable();
                }
                rightGroup.setEnabled(unlocked);
                rightGroup = unlocked ? rightGroup : null;
            }
            // Mirrored means only the grid slot is used, with no choice button and no primary
            // setting; the secondary group then moves to the bottom.
            boolean mirrored = gridWidget != null && choiceButton == null && primarySetting == null;

            // Landscape, or any secondary setting, uses top = grid slot, left = primary, right =
            // secondary, bottom = choice. Portrait without one uses no top, left = grid slot,
            // right = choice, bottom = primary.
            if (StartScreen.this.isLandscape() || secondarySetting != null) {
                topWidget = gridWidget;
            } else {
                topWidget = null;
            }

            if (StartScreen.this.isLandscape() || secondarySetting != null) {
                leftWidget = leftGroup;
            } else {
                leftWidget = gridWidget;
            }

            if (mirrored) {
                rightWidget = null;
            } else {
                if (StartScreen.this.isLandscape() || secondarySetting != null) {
                    rightWidget = rightGroup;
                } else {
                    rightWidget = choiceButton;
                }
            }

            if (mirrored) {
                bottomWidget = rightGroup;
            } else {
                if (StartScreen.this.isLandscape() || secondarySetting != null) {
                    bottomWidget = choiceButton;
                } else {
                    bottomWidget = leftGroup;
                }
            }

            // The start button is capped at half the smaller side. Example: 800x480 with a center
            // size of 240 gives 240, side margins of 280 and vertical margins of 120.
            int squareSize = Math.min(w / 2, h / 2);
            int iconSize = Math.min(centerButtonSize, squareSize);

            sideMargin = (w - iconSize) / 2;
            verticalMargin = (h - iconSize) / 2;
            int safeHeight = verticalMargin * 9 / 10;

            startButton.setSize(iconSize, iconSize);
            // The title may use a third of the safe band when a top widget shares it, and never
            // more than `headerMaxHeight`.
            titleButton.setSize(w,
                Math.min(headerMaxHeight, topWidget != null ? safeHeight / 3 : safeHeight));

            int safeWidth = sideMargin * 9 / 10;
            // From here `iconSize` is reused as the height cap for the side controls.
            iconSize = Math.min(iconSize, sideButtonSize);
            if (topWidget != null) {
                topWidget.setSize(w * 9 / 10, Math.min(sideButtonSize, safeHeight * 2 / 3));
            }
            if (leftWidget != null) {
                if (leftWidget == infoLabel) {
                    // The info label gets up to 2.5 times the control height, but no more than
                    // three quarters of the layout height.
                    leftWidget.setSize(safeWidth, Math.min(iconSize * 5 / 2, h * 3 / 4));
                } else {
                    leftWidget.setSize(safeWidth, Math.min(iconSize, h / 2));
                }
            }
            if (rightWidget != null) {
                rightWidget.setSize(safeWidth, Math.min(iconSize, h / 2));
            }
            if (bottomWidget != null) {
                bottomWidget.setSize(w * 9 / 10, Math.min(iconSize, h / 5));
            }
        }

        @Override
        public void onTouch(final TouchEvent touchEvent) {
            // Touches go to every enabled child, with no check of whether an earlier child
            // consumed the event.
            for (Widget widget : (ArrayList<Widget>) children) {
                if (widget.isEnabled()) {
                    widget.onTouch(touchEvent);
                }
            }
        }

        public void addChild(final Widget widget, final boolean focusable) {
            children.add(widget);
            if (focusable) {
                selectableChildren.add(widget);
            }
        }
    }

}
