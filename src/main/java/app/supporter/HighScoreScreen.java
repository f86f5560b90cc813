/*
 * Builds a high-score screen with an optional service panel on top, then a two-tab bar, then two
 * stacked panels. One panel lists the scores for a chosen level, and the other lists a best score
 * per level. Both tab groups report to onItemChanged. The first tab enables the local panel and
 * disables the social one, and the second tab does the reverse. Any other button is matched
 * against the level tabs to set selectedLevel, which LevelScoreList reads on each drawRow. setSize
 * reloads size metrics when DisplayState.layoutChanged is set, pushes them into the children, then
 * refreshes the player count and the service texts.
 */
package app.supporter;

import static ads.core.LanguageIds.CONNECT;
import static ads.core.LanguageIds.CONNECTED;
import static ads.core.LanguageIds.NAME;
import static ads.core.LanguageIds.PLAYERS;
import static ads.core.LanguageIds.POINTS;
import static ads.core.LanguageIds.RANK;
import static ads.core.LanguageIds.SCORE;
import static ads.core.LanguageIds.SOCIAL;
import static ads.core.LanguageIds.TOP_SCORE;
import static app.graphics.Align.CENTER;
import static app.graphics.Align.LEFT;
import static app.graphics.Align.RIGHT;

import java.util.ArrayList;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.games.DisplayState;
import app.games.GameCatalog;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.list.RowList;
import app.paging.Layout;
import app.paging.TabBar;
import app.quiz.Leaderboard;
import app.quiz.LeaderboardRegistry;
import app.quiz.PlatformService;
import app.quiz.ServiceRegistry;
import app.quiz.Score;
import app.quiz.TimeFormat;
import app.screen.Events;
import app.ui.ClickableWidget;
import app.ui.LinksPanel;
import app.ui.SelectionGroup;
import app.ui.SelectionListener;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.ToggleButton;
import app.ui.ToggleItem;
import app.ui.Visitable;
import app.ui.Widget;
import app.ui.WordLabel;
import app.widget.TextFitter;

/**
 * Both SelectionGroups are created with this as their owner, so one onItemChanged handles both the
 * panel tabs and the level tabs.
 */
public class HighScoreScreen extends Layout implements SelectionListener {

    /**
     * Filled by loadLayoutMetrics. padding, rowSpacing and rowHeight are pixel values from dpToPx,
     * while scoreColumnWidth, tabBarWidth and marbleStripHeight are passed unconverted as the size
     * argument of addChild and updateChild.
     */
    private int padding;
    private int scoreColumnWidth;
    private int tabBarWidth;
    private int marbleStripHeight;
    private int rowSpacing;
    private int rowHeight;

    /**
     * Holds one button per leaderboard, indexed by level. selectedLevel indexes both this array
     * and scoreBoard.forLevel.
     */
    private ToggleButton[] levelTabs;
    private int selectedLevel;
    private int levelCount;

    private Layout localScorePanel;
    private Layout socialPanel;

    private WordLabel statusLabel;
    private SelectionGroup levelSelector;
    private TabBar levelStripTop;
    private TabBar levelStripBottom;

    /**
     * Hold the separators that addRow creates, so setSize can resize them to the new rowSpacing
     * after a layout change.
     */
    private ArrayList localRows = new ArrayList<>();
    private ArrayList socialRows = new ArrayList<>();

    private LeaderboardRegistry scoreBoard = LeaderboardRegistry.getInstance();

    /**
     * Shared by both score lists. Each list's onLayout sets its text size from the same row-height
     * formula, so both lists agree on the size.
     */
    private Paint bodyTextStyle = Platform.instance.createPaint();
    /**
     * Used only for the date column, at three quarters of the body text size, which
     * LevelScoreList.onLayout sets.
     */
    private Paint valueTextStyle;

    private Color headerColor;

    private Layout connectPanel;
    /**
     * These stay null when no service is registered; connectButton also stays null when the
     * service is not available. setSize checks both before setting text.
     */
    private TextButton connectButtonHolder;
    private LinksPanel connectButton;

    private ToggleButton[] tabButtons;
    private TabBar tabBar;

    public HighScoreScreen(Widget parent, int initialLevel) {
        super(parent, true);

        bodyTextStyle.setAlign(RIGHT);
        bodyTextStyle.setVerticalAlign(CENTER);

        valueTextStyle = Platform.instance.createPaint();
        valueTextStyle.setAlign(RIGHT);
        valueTextStyle.setVerticalAlign(CENTER);

        loadLayoutMetrics();
        headerColor = Platform.instance.createColor(0xFF, 0xE3, 0xDB, 0xBF);

        // The whole service panel is built only when a service is registered.
        if (ServiceRegistry.get() != null) {
            connectPanel = new Layout(this, false);
            connectPanel.setPaddingLeft(Platform.instance.getConfig().dpToPx(5));
            connectPanel.setMargin(Platform.instance.getConfig().dpToPx(5));
            connectPanel.setBackground(Colors.ACCENT);

            boolean connectable = ServiceRegistry.get().isAvailable();

            connectButtonHolder = new TextButton(connectPanel);
            connectButtonHolder.setWrapEnabled(true);
            connectButtonHolder.setListener(new Visitable() {
                @Override
                public void onClick(ClickableWidget w) {
                    submitScore();
                }
            });
            // The holder takes the full width of 100 when the service is unavailable, and shares
            // 50/50 with the links panel otherwise.
            connectPanel.addChild(connectButtonHolder, connectable ? 50 : 100, 1);

            if (connectable) {
                Color googleRed = Platform.instance.createColor(0xFF, 0xDD, 0x4B, 0x39);

                Layout linksPanel = new Layout(connectPanel, false);
                {
                    ClickableWidget plusButton = ServiceRegistry.get()
                            .createButton(linksPanel);
                    plusButton.setListener(new Visitable() {
                        @Override
                        public void onClick(ClickableWidget w) {
                            toggleConnection();
                        }
                    });

                    // This button and the service-made button both call toggleConnection, so
                    // either one flips sign-in state.
                    connectButton = new ConnectButton(linksPanel);
                    connectButton.setWrapEnabled(true);
                    connectButton.setBackground(googleRed);
                    connectButton.setTextColor(Colors.ACCENT);

                    linksPanel.addChild(plusButton, 50, 2);
                    linksPanel.addChild(connectButton, 100, 1);
                }

                connectPanel.addChild(linksPanel, 50, 1);
            }
            addChild(connectPanel, scoreColumnWidth, 2);
        }

        // Tab 0 shows local scores and tab 1 shows social scores; tab 0 is selected at start.
        tabButtons = new ToggleButton[2];
        tabButtons[0] = new ToggleButton(this, POINTS);
        tabButtons[0].setWrapEnabled(true);
        tabButtons[1] = new ToggleButton(this, SOCIAL);
        tabButtons[1].setWrapEnabled(true);
        tabBar = new TabBar(this, tabButtons);
        tabBar.setBackground(Colors.barColor);
        addChild(tabBar, tabBarWidth, 2);
        new SelectionGroup(this, tabButtons).select(tabButtons[0]);

        // Both panels are added with weight 100 and share the remaining space; the disabled one is
        // the panel that is hidden.
        buildLocalScorePanel(scoreBoard, initialLevel);
        buildSocialPanel();
    }

    /**
     * Adds a separator of height rowSpacing and records it in the list for its panel. Separators
     * in any other layout are added but not tracked.
     */
    private void addRow(Layout group) {
        Separator separator = new Separator(group, Colors.separator);
        group.addChild(separator, rowSpacing, 2);
        if (group == localScorePanel) {
            localRows.add(separator);
        } else if (group == socialPanel) {
            socialRows.add(separator);
        }
    }

    private void buildLocalScorePanel(LeaderboardRegistry scoreBoard, int initialLevel) {
        localScorePanel = new Layout(this, true);
        addChild(localScorePanel, 100, 1);

        addRow(localScorePanel);

        // A negative level falls back to level 0.
        selectedLevel = (initialLevel < 0 ? 0 : initialLevel);
        levelCount = scoreBoard.getLeaderboards().length;
        // The first strip holds at most five levels. With 8 leaderboards, the top strip gets
        // labels 0 to 4 and the bottom strip gets 5 to 7.
        int levelStripCount = (levelCount > 5) ? 5 : levelCount;
        levelTabs = new ToggleButton[levelCount];
        ToggleButton[] firstLevelStrip = new ToggleButton[levelStripCount];
        for (int i = 0; i < levelStripCount; i++) {
            String labelText = Integer.toString(i);
            firstLevelStrip[i] = levelTabs[i] = new ToggleButton(localScorePanel, labelText);
        }
        {
            Widget rankLabel = new WordLabel(localScorePanel, RANK);
            rankLabel.setImageName("base/grey_marble.png");
            localScorePanel.addChild(rankLabel, 25, 2);

            levelStripTop = new TabBar(localScorePanel, firstLevelStrip);
            levelStripTop.setImageName("base/grey_marble.png");
            localScorePanel.addChild(levelStripTop, marbleStripHeight, 2);

            // Levels past the fifth go into a second strip
            int secondStripCount = levelCount - 5;
            if (secondStripCount > 0) {
                ToggleButton[] secondLevelStrip = new ToggleButton[secondStripCount];
                // i starts at levelStripCount, so each button lands in levelTabs at the index
                // matching its label. With 8 levels, i runs 5, 6, 7 into secondLevelStrip slots 0,
                // 1, 2.
                for (int i = levelStripCount; i < levelStripCount + secondStripCount; i++) {
                    String labelText = Integer.toString(i);
                    secondLevelStrip[i - levelStripCount] = levelTabs[i]
                            = new ToggleButton(localScorePanel, labelText);
                }
                levelStripBottom = new TabBar(localScorePanel, secondLevelStrip);
                levelStripBottom.setImageName("base/grey_marble.png");
                localScorePanel.addChild(levelStripBottom, marbleStripHeight, 2);
            }
        }
        // This runs over every level, so each levelTabs slot must already be filled by one of the
        // two strips above.
        for (int i = 0; i < levelCount; i++) {
            levelTabs[i].setTextScale(0.85f);
            levelTabs[i].setWrapEnabled(true);
        }

        addRow(localScorePanel);

        // Highlights the starting level's tab. Later taps reach onItemChanged, which updates
        // selectedLevel.
        levelSelector = new SelectionGroup(this, levelTabs);
        levelSelector.select(levelTabs[selectedLevel]);

        // A left id of -1 makes ColumnLabel.draw skip the left column, so only SCORE and NAME
        // headers show.
        ColumnLabel labels = new ColumnLabel(localScorePanel, headerColor, -1, SCORE, NAME);
        localScorePanel.addChild(labels, 30, 2);

        addRow(localScorePanel);

        LevelScoreList scoreList = new LevelScoreList(localScorePanel);
        localScorePanel.addChild(scoreList, 100, 1);
    }

    private void buildSocialPanel() {
        socialPanel = new Layout(this, true);
        addChild(socialPanel, 100, 1);

        // Disabled at start, so only the local panel is active until the second tab is chosen.
        socialPanel.setEnabled(false);

        addRow(socialPanel);

        statusLabel = new WordLabel(socialPanel);
        statusLabel.setImageName("base/grey_marble.png");
        socialPanel.addChild(statusLabel, 30, 2);

        addRow(socialPanel);

        // Unlike the local header, this one has all three columns: RANK on the left, TOP_SCORE in
        // the middle, PLAYERS on the right.
        ColumnLabel labels = new ColumnLabel(socialPanel, headerColor, RANK, TOP_SCORE, PLAYERS);
        socialPanel.addChild(labels, 30, 2);

        addRow(socialPanel);

        AllTimeScoreList allTimeScores = new AllTimeScoreList(socialPanel);
        socialPanel.addChild(allTimeScores, 100, 1);
    }

    /**
     * Called from the constructor and again from setSize whenever DisplayState.layoutChanged is
     * set.
     */
    private void loadLayoutMetrics() {
        Config cfg = Platform.instance.getConfig();
        padding = cfg.dpToPx(5);
        rowSpacing = cfg.dpToPx(2);
        // A large tablet gets rows of dpToPx(45), and other screens get dpToPx(30).
        rowHeight = (cfg.screenType == Config.DeviceSize.LARGE_TABLET) ? cfg.dpToPx(45) : cfg.dpToPx(30);
        scoreColumnWidth = (cfg.screenType == Config.DeviceSize.LARGE_TABLET) ? 65 : 50;
        tabBarWidth = (cfg.screenType == Config.DeviceSize.LARGE_TABLET) ? 50 : 40;
        marbleStripHeight = (cfg.screenType == Config.DeviceSize.LARGE_TABLET) ? 40 : 30;
    }

    /**
     * Swaps which panel is enabled, then invalidates the view so the change is redrawn.
     */
    private void showLocalScores() {
        localScorePanel.setEnabled(true);
        socialPanel.setEnabled(false);

        Events.Tracker.invalidateView(this);
    }

    /**
     * Toggles sign-in only on a touch release that ends inside the button's bounds, so a drag that
     * leaves the button does nothing.
     */
    private class ConnectButton extends LinksPanel {
        public ConnectButton(Widget parent) {
            super(parent);
        }

        @Override
        public void onTouch(TouchEvent e) {
            if (e.isRelease() && contains(e.getX(), e.getY())) {
                toggleConnection();
            }
        }
    }

    /**
     * Records an analytics screen named from the last game's id plus a suffix, then asks the
     * service to show leaderboards for selectedLevel. The flag passed is true when the local panel
     * is the enabled one.
     */
    private void submitScore() {
        Platform.instance.getAnalytics().trackScreen(GameCatalog.getLastGame().id
                + "_SocialHighScores");

        int difficulty = selectedLevel;
        boolean promptConnect = localScorePanel.isEnabled();
        ServiceRegistry.get().showLeaderboards(difficulty, promptConnect);
    }

    private void showSocialScores() {
        localScorePanel.setEnabled(false);
        socialPanel.setEnabled(true);

        Events.Tracker.invalidateView(this);
    }

    /**
     * Signs out if signed in and signs in otherwise, then invalidates the view so setSize can
     * refresh the CONNECT or CONNECTED text.
     */
    private void toggleConnection() {
        PlatformService host = ServiceRegistry.get();
        if (host.isSignedIn()) {
            host.signOut();
        } else {
            host.signIn();
        }
        Events.Tracker.invalidateView(this);
    }

    /**
     * Negative levels are ignored. selectedLevel is stored even when there is no selector to
     * highlight.
     */
    public void setDifficulty(int level) {
        if (level >= 0) {
            selectedLevel = level;
            if (levelSelector != null) {
                levelSelector.select(levelTabs[level]);
            }
        }
    }

    @Override
    public void onItemChanged(ToggleItem button, boolean selected) {
        if (button == tabButtons[0]) {
            showLocalScores();
        } else if (button == tabButtons[1]) {
            showSocialScores();
        } else {
            // Find button in the level selector
            for (int i = 0; i < levelCount; i++) {
                ToggleItem test = levelTabs[i];
                if (test == button) {
                    // Each level has its own button, so at most one index matches.
                    selectedLevel = i;
                }
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Metrics are reloaded only when the display layout has changed. The new sizes are pushed
        // into the service panel, tab bar, level strips and every tracked separator.
        if (DisplayState.layoutChanged) {
            loadLayoutMetrics();
            updateChild(connectPanel, scoreColumnWidth, 2);
            updateChild(tabBar, tabBarWidth, 2);

            localScorePanel.updateChild(levelStripTop, marbleStripHeight, 2);
            localScorePanel.updateChild(levelStripBottom, marbleStripHeight, 2);

            for (Separator s : (ArrayList<Separator>) localRows) {
                localScorePanel.updateChild(s, rowSpacing, 2);
            }
            for (Separator s : (ArrayList<Separator>) socialRows) {
                socialPanel.updateChild(s, rowSpacing, 2);
            }
        }

        // The parent layout runs after the child sizes are updated, so it lays out with the new
        // values.
        super.setSize(width, height);

        // The social status line reads the count from scoreBoard.size() on each resize.
        int playerCount = scoreBoard.size();
        statusLabel.setText(Platform.instance.getString(PLAYERS) + ": "
                + Integer.toString(playerCount));

        if (connectButtonHolder != null) {
            // Text is rebuilt on each resize from the service name plus the localized POINTS
            // string.
            connectButtonHolder.setText(ServiceRegistry.get().getName() + " "
                + Platform.instance.getString(POINTS));
            if (connectButton != null) {
                connectButton.setText(Platform.instance.getString(ServiceRegistry.get().isSignedIn()
                        ? CONNECTED : CONNECT));
            }
        }
    }

    /**
     * Draws a header row in up to three columns. The left text is left-aligned at padding. The
     * middle text is right-aligned at 60% of the width plus padding, and the right text is
     * right-aligned at width minus padding, matching the row layout in the lists.
     */
    private class ColumnLabel extends Separator {
        int rightLabelId;
        int leftLabelId;
        int middleLabelId;
        private Paint labelStyle;

        ColumnLabel(Widget parent, Color backgroundColor, int leftLabelId,
                    int middleLabelId, int rightLabelId) {
            super(parent, backgroundColor);
            this.leftLabelId = leftLabelId;
            this.middleLabelId = middleLabelId;
            this.rightLabelId = rightLabelId;
            labelStyle = Platform.instance.createPaint();
            labelStyle.setVerticalAlign(CENTER);
        }

        @Override
        public void draw(Canvas c) {
            super.draw(c);

            labelStyle.setAlign(LEFT);
            if (leftLabelId >= 0) {
                c.drawText(Platform.instance.getString(leftLabelId),
                    padding, top + height / 2, labelStyle);
            }

            labelStyle.setAlign(RIGHT);
            c.drawText(Platform.instance.getString(middleLabelId),
                padding + (int) (width * 0.6), top + height / 2, labelStyle);
            c.drawText(Platform.instance.getString(rightLabelId),
                width - padding, top + height / 2, labelStyle);
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);

            // Text may use three quarters of the row height; for example, a height of 40 allows
            // 30.
            int fittedHeight = height * 3 / 4;

            String rank = Platform.instance.getString(RANK);
            // Each label is fitted into a third of the width, minus padding on both sides. For
            // example, a width of 300 with padding 10 gives 80 pixels.
            int w = width / 3;
            int textSize1 = TextFitter.fitTextSize(rank, w - padding * 2, fittedHeight, labelStyle);
            int textSize2 = TextFitter.fitTextSize(
                    Platform.instance.getString(middleLabelId), w - padding * 2, fittedHeight,
                    labelStyle
            );
            int textSize3 = TextFitter.fitTextSize(
                    Platform.instance.getString(rightLabelId), w - padding * 2, fittedHeight,
                    labelStyle
            );

            // The smallest of the three fitted sizes is used for every column, so the headers
            // share one size and none overflows.
            labelStyle.setTextSize(Math.min(textSize1, Math.min(textSize2, textSize3)));
        }
    }

    /**
     * Shows a fixed ten rows, where the row index is the level passed to scoreBoard.forLevel.
     */
    private class AllTimeScoreList extends RowList {
        public AllTimeScoreList(Widget parent) {
            super(parent);
        }

        int rankX;

        @Override
        protected int getItemCount() {
            return 10;
        }

        @Override
        public int getRowHeight() {
            // Narrow screens scale the row height with the screen width
            return (HighScoreScreen.this.width != 0 && HighScoreScreen.this.width <= 200)
                    ? Platform.instance.getConfig().dpToPx(HighScoreScreen.this.width / 8)
                    : rowHeight;
        }

        @Override
        public void onLayout(int width, int height) {
            super.onLayout(width, height);

            bodyTextStyle.setTextSize((int) (getRowHeight() * 0.8));
            // Rank numbers are right-aligned at rankX, which is measured on "20. " so two-digit
            // ranks fit left of the column.
            rankX = bodyTextStyle.measureText("20. ");
        }

        @Override
        protected void drawRow(Canvas canvas, int index, int y) {
            Leaderboard allScores = scoreBoard.forLevel(index);

            canvas.drawText(Integer.toString(index) + ".", rankX, y + itemHeight / 2, bodyTextStyle);

            int highestScore = allScores.getBestScore();
            // A best score of 0 or less leaves the row with only its index drawn.
            if (highestScore > 0) {
                String time = TimeFormat.format(highestScore, false);
                canvas.drawText(time, (int) (width * 0.6), y + itemHeight / 2, bodyTextStyle);
                canvas.drawText(Integer.toString(allScores.getNumGames()),
                    width - padding, y + itemHeight / 2, bodyTextStyle);
            }
        }
    }

    /**
     * Shows the scores of the chosen level. The row count comes from level 0's score array, while
     * each drawRow reads selectedLevel, so changing the level needs only a redraw.
     */
    private class LevelScoreList extends RowList {
        public LevelScoreList(Widget parent) {
            super(parent);
        }

        int rankX;
        int rowCount = scoreBoard.forLevel(0).getScores().length;

        @Override
        protected int getItemCount() {
            return rowCount;
        }

        @Override
        protected void drawRow(Canvas canvas, int index, int y) {
            Leaderboard scoresForLevel = scoreBoard.forLevel(selectedLevel);
            Score score = scoresForLevel.getScore(index);

            // Ranks start at 1, unlike the level index in AllTimeScoreList.
            String rankFGH = Integer.toString(index + 1);
            canvas.drawText(rankFGH + ".", rankX, y + itemHeight / 2, bodyTextStyle);
            // An empty slot draws only the rank. A filled slot draws the formatted value and the
            // score's date.
            if (score != null) {
                String scoreString = TimeFormat.format(score.value, false);
                canvas.drawText(scoreString, (int) (width * 0.6) + padding, y + itemHeight / 2, bodyTextStyle);
                canvas.drawText(score.date.toString(), width - padding,
                    y + itemHeight / 2, valueTextStyle);
            }
        }

        @Override
        public int getRowHeight() {
            // Narrow screens scale the row height with the screen width
            return (HighScoreScreen.this.width != 0 && HighScoreScreen.this.width <= 200)
                    ? Platform.instance.getConfig().dpToPx(HighScoreScreen.this.width / 8)
                    : rowHeight;
        }

        @Override
        public void onLayout(int width, int height) {
            super.onLayout(width, height);

            bodyTextStyle.setTextSize((int) (getRowHeight() * 0.8));
            // Dates are drawn at 75% of the body text size. For example, a rowHeight of 30 gives a
            // body size of 24 and a date size of 18.
            valueTextStyle.setTextSize((int) (bodyTextStyle.getTextSize() * 0.75));
            rankX = bodyTextStyle.measureText("20. ");
        }
    }
}
