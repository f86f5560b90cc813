/*
 * Builds an about screen with two lists of tappable entries: an action list (feedback, rating,
 * sharing) and a link list (download, website, terms, privacy, store). Each entry is chosen from
 * the OS type, the catalog's handler and the selected game's id. buildScreen fills parallel title,
 * icon and action lists, turns them into tab bars, and places them twice: as single columns in the
 * inherited leftPanel and split into two columns each in the inherited rightPanel. updateTexts
 * re-reads localized strings and must run after buildScreen, since it writes through linksPanel.
 * Clicks on entries are handled by the inner Visitable classes, which log analytics, dispatch a
 * platform action or open another screen or link.
 */
package app.supporter;

import app.games.GameCatalog;
import app.games.GameHandler;
import app.games.LanguageManager;
import app.games.AppLinks;
import app.games.Settings;
import app.paging.Layout;
import app.paging.TabBar;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.screen.BaseScreen;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.LegalPages;
import app.screen.BasePage;
import app.screen.PanelScreen;
import app.ui.ClickableWidget;
import app.ui.FrameStyle;
import app.ui.LinksPanel;
import app.ui.ScaledImage;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.WordLabel;
import app.ui.Widget;
import ads.core.Config;
import ads.core.Colors;
import ads.core.ActionType;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import java.util.ArrayList;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.KeyCode;

public class AboutScreen extends BaseScreen {

    /**
     * Screen shown by the header's back button; the hardware BACK key in onKey goes to the
     * tracker's default view instead.
     */
    private BaseScreen2 backScreen;
    /**
     * Button of the rating entry, kept so updateTexts can relabel it; stays null until buildScreen
     * adds that entry, which happens only on Android, iOS or Swing with a handler other than
     * OTHER.
     */
    private TextButton ratingItem;
    /**
     * Fixed height of each tab item, 60 dp converted to pixels in buildScreen.
     */
    private int buttonSize;
    /**
     * Size given to header rows, taken from the config's top panel height.
     */
    private int rowHeight;
    /**
     * Size of the links text in the single-column layout: 80 in landscape, 60 otherwise.
     */
    private int topSpacing;
    /**
     * Size of the links text in the two-column layout: 80 in landscape, 45 otherwise.
     */
    private int bottomSpacing;
    /**
     * One instance added to both layouts, so updateLinksText changes the text shown in each.
     */
    private LinksPanel linksPanel;

    public AboutScreen(String id, BaseScreen2 backScreen) {
        super(id);
        this.backScreen = backScreen;
    }

    // Copies a range of entries into a column; a blank entry pads the shorter column.
    private void copyItems(int start, int count, ArrayList a, ArrayList b, ArrayList c, ArrayList d, ArrayList e, ArrayList f, boolean flag) {
        // Reads a, b and c from start to start+count-1 and appends to d, e and f in the same
        // order, so the three output lists stay the same length. Icons are cast to String and
        // actions to Visitable, while titles are copied uncast. With flag true, one extra row is
        // added: an empty title, a null icon and a null action.
        for (int i = 0; i < count; i++) {
            int index = start + i;
            d.add(a.get(index));
            e.add((String) b.get(index));
            f.add((Visitable) c.get(index));
        }
        if (flag) {
            d.add("");
            e.add(null);
            f.add(null);
        }
    }

    /**
     * Wraps three parallel lists of titles, icons and actions in a TabBar with the style every
     * list on this screen shares. Items get the fixed height buttonSize, so buildScreen sets
     * buttonSize before calling this.
     */
    private TabBar createMenuPanel(ArrayList a, ArrayList b, ArrayList c) {
        TabBar p = new TabBar(this, a, b, c);
        p.setTabletMode(true);
        p.setItemStyle(FrameStyle.MODERN);
        p.setIndicatorEnabled(true);
        p.setItemsHighlighted(true);
        p.setFixedItemHeight(buttonSize);
        return p;
    }

    /**
     * For game id 27, returns the localized string at index pos*2+2, where pos is the catalog
     * position of game id 33; e.g. position 4 reads string 10. Otherwise it returns the app name,
     * with " +" appended while GameCatalog.cacheReady is false, the same marker FeedbackAction
     * puts in its subject.
     */
    private String buildVersionLabel(Settings game) {
        if (game.id == 27) {
            int pos = GameCatalog.positionOfGameId(33);
            return Platform.instance.getString((pos * 2 + 2));
        }
        String base = Platform.instance.getString(LanguageIds.appName);
        return GameCatalog.cacheReady ? base : base + " +";
    }

    /**
     * Small phones get only the first two lines, each followed by a period; every other screen
     * type also gets the third line after a space.
     */
    private void updateLinksText(Config cfg) {
        String s = Platform.instance.getString(LanguageIds.aboutLine1) + ". "
                + Platform.instance.getString(LanguageIds.aboutLine2) + ".";
        String m = s + " " + Platform.instance.getString(LanguageIds.aboutLine3);
        linksPanel.setText(cfg.screenType != Config.DeviceSize.SMALL_PHONE ? m : s);
    }

    /**
     * Rebuilds the rating label the same way buildScreen does, from rateLabel and
     * buildVersionLabel of the currently selected game.
     */
    @Override
    public void updateTexts() {
        updateLinksText(Platform.instance.getConfig());
        if (ratingItem != null) {
            Settings game = GameCatalog.getSelectedGame();
            String label = Platform.instance.getString(LanguageIds.rateLabel) + " " + buildVersionLabel(game);
            ratingItem.setText(label);
        }
    }

    /**
     * Hardware BACK returns to the tracker's default view and consumes the key; any other key
     * returns false and is left unhandled here.
     */
    @Override
    public boolean onKey(KeyCode keyCode) {
        if (keyCode == KeyCode.BACK) {
            Events.Tracker.showScreen(Events.Tracker.getDefaultView());
            return (true);
        }
        return (false);
    }

    @Override
    public void buildScreen() {
        super.buildScreen();

        Settings game = GameCatalog.getSelectedGame();
        String title = buildVersionLabel(game);
        String version = GameCatalog.getSelectedGame().versionName;

        OsType osType = Platform.instance.getOsType();

        // Sizes are read once per build, so topSpacing and bottomSpacing follow the orientation at
        // build time.
        Config cfg = Platform.instance.getConfig();
        buttonSize = cfg.dpToPx(60);
        rowHeight = cfg.getTopPanelHeight();
        topSpacing = cfg.isLandscape() ? 80 : 60;
        bottomSpacing = cfg.isLandscape() ? 80 : 45;

        ArrayList itemList = new ArrayList();
        ArrayList iconList = new ArrayList();
        ArrayList actionList = new ArrayList();
        // Feedback is hidden only on small phones while cacheReady is true; when cacheReady is
        // false, it shows on any screen size.
        boolean canShowFeedback = !GameCatalog.cacheReady || Platform.instance.getConfig().screenType != Config.DeviceSize.SMALL_PHONE;
        if ((osType == OsType.ANDROID || osType == OsType.IOS || osType == OsType.SWING) && canShowFeedback) {
            itemList.add(LanguageIds.feedbackLabel);
            iconList.add("base/feedback.png");
            actionList.add(new FeedbackAction());
        }
        // Stays -1 unless the rating entry is added; otherwise it holds that entry's position in
        // itemList (0, or 1 when feedback came first) and is used to pick its button from the
        // built panel.
        int ratingIndex = -1;
        if ((osType == OsType.ANDROID || osType == OsType.IOS || osType == OsType.SWING) && GameCatalog.handler != GameHandler.OTHER) {
            ratingIndex = itemList.size();
            String label = Platform.instance.getString(LanguageIds.rateLabel) + " " + title;
            itemList.add(label);
            iconList.add("base/rating.png");
            actionList.add(new RateAction());
        }
        // Sharing is offered only for selected game ids 31 and 33.
        if (game.id == 31 || game.id == 33) {
            itemList.add("Share");
            iconList.add("base/share.png");
            actionList.add(new ShareAction());
        }

        // This local TabBar shadows the inherited leftPanel field, which is why the layout code
        // below writes this.leftPanel; the same holds for rightPanel.
        TabBar leftPanel = createMenuPanel(itemList, iconList, actionList);
        if (ratingIndex != -1) {
            ratingItem = leftPanel.getItems()[ratingIndex];
        }

        ArrayList linkTitles = new ArrayList();
        ArrayList linkIcons = new ArrayList();
        ArrayList linkActions = new ArrayList();

        // The download entry is skipped for handler OTHER and for game id 33.
        if (GameCatalog.handler != GameHandler.OTHER && game.id != 33) {
            linkTitles.add(LanguageIds.downloadLabel);
            linkIcons.add("base/download_weltevia.png");
            linkActions.add(new DownloadWelteviaAction());
        }
        if (osType != OsType.WEB) {
            linkTitles.add("Brightleaf Website");
            linkIcons.add("base/weltevia.png");
            linkActions.add(new WebsiteAction());
        }
        // Terms and privacy are added unconditionally, so the link list holds at least two entries
        // and total below is never zero.
        linkTitles.add(Platform.instance.getString(LanguageIds.termsLabel));
        linkIcons.add("base/weltevia.png");
        linkActions.add(new OpenInfoAction(false));
        linkTitles.add(Platform.instance.getString(LanguageIds.privacyLabel));
        linkIcons.add("base/weltevia.png");
        linkActions.add(new OpenInfoAction(true));
        // A GOOGLE handler takes the Google Play entry whatever the OS type; otherwise iOS and
        // Swing get the App Store entry, and other cases get no store entry.
        if (GameCatalog.handler == GameHandler.GOOGLE) {
            linkTitles.add("Google Play (Brightleaf Apps)");
            linkIcons.add("android/google_play.png");
            linkActions.add(new OpenStoreAction());
        } else if (osType == OsType.IOS || osType == OsType.SWING) {
            linkTitles.add("App Store (Brightleaf)");
            linkIcons.add("apple/apple_appstore.png");
            linkActions.add(new OpenStoreAction());
        }

        TabBar rightPanel = createMenuPanel(linkTitles, linkIcons, linkActions);

        int leftCount = itemList.size();
        int rightCount = linkTitles.size();
        // Weights below use integer division: with 3 actions and 5 links, total is 8 and the lists
        // get 300/8 = 37 and 500/8 = 62.
        int total = leftCount + rightCount;
        Color bgColor = Platform.instance.createColor(255, 233, 240, 31);

        // The header, linksHeader and linksPanel built here are each added to both this.leftPanel
        // and this.rightPanel below.
        Layout header = new Layout(this, false);
        ScaledImage backBtn = new ScaledImage(header, "base/back.png");
        backBtn.setBackground(bgColor);
        backBtn.setListener(new Visitable() {

            @Override
            public void onClick(ClickableWidget c) {
                Events.Tracker.showScreen(backScreen);
            }
        });
        // The title shows the version label followed by " V" and the selected game's versionName,
        // and wraps when long.
        WordLabel titleLabel = new WordLabel(header, title + " V" + version);
        titleLabel.setBackground(bgColor);
        titleLabel.setTypeface(FontStyle.BOLD);
        titleLabel.setWrapText(true);
        header.addChild(backBtn, rowHeight, 2);
        header.addChild(titleLabel, 100, 1);

        WordLabel linksHeader = new WordLabel(this, "Brightleaf Links");
        linksHeader.setBackground(bgColor);
        linksHeader.setTypeface(FontStyle.BOLD);

        linksPanel = new LinksPanel(this);
        linksPanel.setBackground(bgColor);
        // Sets the initial text from the config read above; updateTexts later repeats this with a
        // freshly read config.
        updateLinksText(cfg);

        // Single-column layout, from top to bottom: header, action list, links heading, links
        // text, then the link list.
        this.leftPanel.setBackground(Colors.background);
        this.leftPanel.addChild(header, rowHeight, 2);
        this.leftPanel.addChild(leftPanel, 100 * leftCount / total, 1);
        this.leftPanel.addChild(linksHeader, rowHeight, 2);
        this.leftPanel.addChild(linksPanel, topSpacing, 2);
        this.leftPanel.addChild(rightPanel, 100 * rightCount / total, 1);

        // Wide layout: each list is split into two side-by-side columns.
        ArrayList col1 = new ArrayList();
        ArrayList col1Icons = new ArrayList();
        ArrayList col1Actions = new ArrayList();
        ArrayList col2 = new ArrayList();
        ArrayList col2Icons = new ArrayList();
        ArrayList col2Actions = new ArrayList();

        // The first column takes the larger half. For example, 3 actions give half1 = 2 and half2
        // = 1, and the pad flag adds a blank row so both columns have two rows. With 0 actions,
        // both columns are empty and no pad is added.
        int half1 = (int) Math.ceil(0.5 * leftCount);
        copyItems(0, half1, itemList, iconList, actionList, col1, col1Icons, col1Actions, false);
        int half2 = leftCount - half1;
        copyItems(half1, half2, itemList, iconList, actionList, col2, col2Icons, col2Actions, half2 < half1);

        TabBar col1Panel = createMenuPanel(col1, col1Icons, col1Actions);
        TabBar col2Panel = createMenuPanel(col2, col2Icons, col2Actions);

        Widget sep1 = new Separator(this);
        sep1.setBackground(Colors.separator);
        Layout leftCol = new Layout(this, false);
        leftCol.addChild(col1Panel, 50, 1);
        leftCol.addChild(sep1, 1, 2);
        leftCol.addChild(col2Panel, 50, 1);

        ArrayList link1 = new ArrayList();
        ArrayList link1Icons = new ArrayList();
        ArrayList link1Actions = new ArrayList();
        ArrayList link2 = new ArrayList();
        ArrayList link2Icons = new ArrayList();
        ArrayList link2Actions = new ArrayList();

        // Same split for links: 5 links give 3 and 2, with a blank row padding the second column,
        // while 4 links give 2 and 2 with no pad.
        int linkHalf1 = (int) Math.ceil(0.5 * rightCount);
        int linkHalf2 = rightCount - linkHalf1;
        copyItems(0, linkHalf1, linkTitles, linkIcons, linkActions, link1, link1Icons, link1Actions, false);
        copyItems(linkHalf1, linkHalf2, linkTitles, linkIcons, linkActions, link2, link2Icons, link2Actions, linkHalf2 < linkHalf1);
        TabBar linkCol1Panel = createMenuPanel(link1, link1Icons, link1Actions);
        TabBar linkCol2Panel = createMenuPanel(link2, link2Icons, link2Actions);

        Widget sep2 = new Separator(this);
        sep2.setBackground(Colors.separator);
        Layout rightCol = new Layout(this, false);
        rightCol.addChild(linkCol1Panel, 50, 1);
        rightCol.addChild(sep2, 1, 2);
        rightCol.addChild(linkCol2Panel, 50, 1);

        this.rightPanel.setBackground(Colors.background);
        this.rightPanel.addChild(header, rowHeight, 2);
        // Each two-column block is weighted by its row count (the first column's size) over the
        // total entry count; e.g. 3 actions and 5 links give 200/8 = 25 and 300/8 = 37.
        this.rightPanel.addChild(leftCol, 100 * half1 / total, 1);
        this.rightPanel.addChild(linksHeader, rowHeight, 2);
        this.rightPanel.addChild(linksPanel, bottomSpacing, 2);
        this.rightPanel.addChild(rightCol, 100 * linkHalf1 / total, 1);
    }

    /**
     * Asks the user with a choice message and, only on YES, logs an intent event and dispatches an
     * e-mail action with two extras: a recipient and a subject.
     */
    public class FeedbackAction implements Visitable {

        @Override
        public void onClick(ClickableWidget c) {
            Events.Tracker.showMessage(Platform.instance.getString(LanguageIds.feedbackPrompt), new ChoiceListener() {
                @Override
                public void onChoice(PromoChoice choice) {
                    if (choice == PromoChoice.YES) {
                        // The subject carries the app name, the handler name, the game code,
                        // language_country and the version, with the " +" marker when cacheReady
                        // is false.
                        String[] extras = new String[]{
                            "developer@brightleaf.example",
                            "Feedback on Application " + Platform.instance.getString(LanguageIds.appName)
                            + (GameCatalog.cacheReady ? " (" : " + (") + GameCatalog.handler.name()
                            + "/" + GameCatalog.getSelectedGame().code
                            + "/" + LanguageManager.getInstance().getCurrentLanguage()
                            + "_" + Platform.instance.getCountryCode()
                            + ") V" + GameCatalog.getSelectedGame().versionName};
                        Platform.instance.getAnalytics().logEvent("intent", "send_feedback");
                        // A false return from dispatchAction is shown to the user as a toast.
                        if (!Platform.instance.dispatchAction(Events.Tracker.getUserData(), ActionType.E_MAIL, extras)) {
                            Events.Tracker.showToast(Platform.instance.getString(LanguageIds.feedbackEmailError));
                        }
                    }
                }
            });
        }

    }

    /**
     * Logs the intent before dispatching; the dispatch result is ignored here, unlike in
     * FeedbackAction.
     */
    public class RateAction implements Visitable {

        @Override
        public void onClick(ClickableWidget c) {
            Platform.instance.getAnalytics().logEvent("intent", "rate_app");
            Platform.instance.dispatchAction(Events.Tracker.getUserData(), ActionType.RATE_APP, null);
        }

    }

    /**
     * Same pattern as RateAction, with the share-screen action and no extras.
     */
    public class ShareAction implements Visitable {

        @Override
        public void onClick(ClickableWidget c) {
            Platform.instance.getAnalytics().logEvent("intent", "share");
            Platform.instance.dispatchAction(Events.Tracker.getUserData(), ActionType.SHARE_SCREEN, null);
        }

    }

    /**
     * Opens a page created with this screen as its argument instead of an external link.
     */
    public class DownloadWelteviaAction implements Visitable {

        @Override
        public void onClick(ClickableWidget c) {
            PanelScreen screen = BasePage.create(AboutScreen.this);
            Events.Tracker.showScreen(screen);
        }
    }

    /**
     * Opens the website through AppLinks, passing a tag string alongside the address; this entry
     * is not added on the WEB OS type.
     */
    public class WebsiteAction implements Visitable {

        @Override
        public void onClick(ClickableWidget c) {
            AppLinks.open("http://brightleaf.example", "weltevia_web_site");
        }
    }

    /**
     * Passes the flag inverted to LegalPages.showLegal: true is used for the privacy entry and false
     * for the terms entry.
     */
    public class OpenInfoAction implements Visitable {

        boolean flag;

        public OpenInfoAction(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void onClick(ClickableWidget c) {
            LegalPages.showLegal(AboutScreen.this, !flag);
        }
    }

    /**
     * Picks the store page from the OS type at click time, not from the handler that decided
     * whether the entry was added.
     */
    public class OpenStoreAction implements Visitable {

        @Override
        public void onClick(ClickableWidget c) {
            OsType osType = Platform.instance.getOsType();
            if (osType == OsType.ANDROID) {
                AppLinks.open("https://play.google.com/store/apps/developer?id=Brightleaf+Apps", "app_store_weltevia_info");
            } else if (osType == OsType.IOS) {
                AppLinks.open("https://apps.apple.com/us/developer/brightleaf/id1000000000", "app_store_weltevia_info");
            }
        }
    }

}
