/*
 * Base store page that relays between a PackShopView grid, the coin display and a PackPurchaser. A
 * pack click shows or grants an acquirable pack, downloads it first if it is missing, or hands an
 * unacquirable one to the purchaser. For downloads and purchases it stores the grid and index as
 * the pending selection that getSelectedPack, onPurchaseFinished and clearPending later read. As
 * the purchaser's navigator, the page refreshes the coins and the grid item after a purchase, and
 * purchase results, pack updates and balance changes redraw it. Subclasses must build pageView,
 * coinsView and packList, which draw, setSize, onTouch and refreshCoins use without null checks.
 */
package app.supporter;

import app.games.CharClassifier;
import app.games.GameCatalog;
import app.paging.Layout;
import app.quiz.CoinWallet;
import app.quiz.EventBus;
import app.quiz.ItemGroup;
import app.quiz.PurchaseEvents;
import app.quiz.PurchaseManager;
import app.quiz.PurchaseResult;
import app.quiz.ServerConnection;
import app.screen.BaseGameView;
import app.screen.BasePage;
import app.screen.Events;
import app.ui.Selector;
import app.pack.PackItem;
import app.graphics.Canvas;
import app.graphics.TouchEvent;

/**
 * Base class for store pages that show the coin balance and a grid of packs.
 */
public abstract class StorePage extends BasePage implements PackShopView.PackShopListener, PurchaseEvents.Listener,
        CoinWallet.BalanceListener, PurchaseManager.PackListener, StoreNavigator {

    protected Layout pageView;
    protected Selector coinsView;
    protected PackShopView packList;

    String storeKey;
    protected PackPurchaser packPurchaser;
    protected BaseGameView host;

    private ServerConnection dataStore;
    private PackShopView.PackGrid pendingOption;
    private int pendingIndex;

    public StorePage(BaseGameView host, String keyName) {
        super("StorePage", host);
        this.storeKey = keyName;
        dataStore = host.getServer();
        this.host = host;
        // The page is both the purchaser's key screen and its navigator, and the key name becomes
        // the purchase source.
        packPurchaser = new PackPurchaser(host, dataStore, this, this, keyName);
        // Registers the page on the event bus as soon as it is built, before subclasses create its
        // views.
        EventBus.getInstance().addListener(this);
    }

    @Override
    public boolean isExcluded(PackItem pack) {
        return false;
    }

    @Override
    public void refreshCoins() {

        coinsView.setValueText(CoinWallet.getInstance().getBalanceText());
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        pageView.draw(canvas);
    }

    @Override
    public void setLocation(int w, int h) {
        super.setLocation(w, h);
        pageView.setLocation(w, h);

    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        refreshCoins();
        pageView.setSize(w, h);
    }

    @Override
    public void onTouch(TouchEvent evt) {

        pageView.onTouch(evt);
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onPurchaseFinished(PackItem pack, boolean useCoins) {
        packList.updateItem(pack, useCoins);
        // Re-selects the grid item the purchase started from.
        pendingOption.setSelection(pendingIndex);
    }

    @Override
    public void onPurchaseResult(PurchaseResult result) {
        // An acknowledged purchase is the player's: its pack is listed as bought in the game's
        // group and shows so, with the balance the wallet now holds.
        ItemGroup group = ItemGroup.getGroup(GameCatalog.getLastGame().code);
        for (int i = 0; i < group.getEntries().size(); i++) {
            PackItem pack = (PackItem) group.getEntries().get(i);
            if (result.isAccepted() && pack.getProductId() == result.getProductId()) {
                group.addItems(new int[] {pack.getId()}, true);
            }
        }
        // A page not built yet shows it when it is built.
        if (packList == null) {
            return;
        }
        packList.refresh();
        refreshCoins();
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void goBack() {

        super.goBack();
    }

    @Override
    public void onPackClicked(PackShopView.PackGrid options, int index) {

        PackItem pack = (PackItem) options.getItems().get(index);

        if (packList.isAcquirable(pack)) {

            // If the pack is acquirable and downloaded, a count above 1 shows the pack's games for
            // this page; otherwise the session is logged with the pack id directly.
            if (pack.isDownloaded()) {

                if (pack.getCount() > 1) {

                    host.showPackGames(pack, this);
                } else {
                    dataStore.logSession(GameCatalog.getSelectedGame().code, GameCatalog.getLastGame().code, null, pack.getId(), pack.getId(), 0);
                }
            }
            else {
                pendingOption = options;
                pendingIndex = index;
                // If it is not downloaded yet, action 5 (premium last game) grants right after the
                // download and action 4 asks for confirmation first.
                packPurchaser.startDownload(pack, CharClassifier.isPremiumGame(GameCatalog.getLastGame().id) ? 5 : 4);
            }
        } else {
            pendingOption = options;
            pendingIndex = index;
            // For a pack that is not acquirable, the purchaser picks a popup or offer from the
            // price and the balance.
            packPurchaser.selectPack(pack);
        }


    }

    @Override
    public void onPurchaseComplete() {

    }

    @Override
    public void onPacksUpdated() {

        packList.refresh();
        // The grid is always refreshed, but the selection and redraw happen only while this page
        // is shown.
        if (Events.Tracker.getCurrentScreen() == this) {

            packList.selectCurrent();
            Events.Tracker.scheduleRedraw();
        }
    }

    /**
     * Cancels the pending action of the last touched pack grid, if any.
     */
    @Override
    public void clearPending() {
        if (pendingOption != null) {
            pendingOption.cancelPending();
        }
    }

    /** Update the display when the balance changes. */
    @Override
    public void onBalanceChanged(int coins, boolean hidden) {

        // Only refresh while this page is shown
        if (Events.Tracker.getCurrentScreen() != this) {
            return;
        }

        refreshCoins();
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public PackItem getSelectedPack() {
        // Reads the grid and index saved by onPackClicked, so it needs a click first.
        return (PackItem) pendingOption.getItems().get(pendingIndex);
    }

    /**
     * The pack list's page changed; screens with pickers for the list's axes follow it.
     */
    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onUpdate() {
        Events.Tracker.scheduleRedraw();
    }

    /**
     * Shows the pack list again with the current filters.
     */
    public void reloadList() {
        packList.applyFilters();
    }
}
