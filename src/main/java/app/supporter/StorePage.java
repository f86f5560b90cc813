package app.supporter;

import app.games.CharClassifier;
import app.games.GameCatalog;
import app.paging.Layout;
import app.quiz.CoinWallet;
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
public abstract class StorePage extends BasePage implements PackGrid.Listener, PurchaseEvents.Listener,
        CoinWallet.BalanceListener, PurchaseManager.PackListener, StoreNavigator {

    protected Layout pageView;
    protected Selector coinsView;
    protected PackGrid packList;

    String storeKey;
    protected PackPurchaser packPurchaser;
    protected BaseGameView host;

    private ServerConnection dataStore;
    private PackGrid.Options pendingOption;
    private int pendingIndex;

    public StorePage(BaseGameView host, String keyName) {
        super("StorePage", host);
        this.storeKey = keyName;
        dataStore = host.getGameStoreRef();
        this.host = host;
        packPurchaser = new PackPurchaser(host, dataStore, this, this, keyName);
    }

    @Override
    public boolean isOwned(PackItem pack) {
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
        // Requires a pack to have been clicked first; pendingOption is null until then.
        pendingOption.setSelection(pendingIndex);
    }

    @Override
    public void onPurchaseResult(PurchaseResult result) {
    }

    @Override
    public void goBack() {

        navigate();
    }

    @Override
    public void onPackClicked(PackGrid.Options options, int index) {

        PackItem pack = (PackItem) options.getItems().get(index);

        if (packList.isAcquirable(pack)) {

            if (pack.isDownloaded()) {

                if (pack.getCount() > 1) {

                    host.startNewGame(pack, this);
                } else {
                    dataStore.logSession(GameCatalog.getSelectedGame().code, GameCatalog.getLastGame().code, null, pack.getId(), pack.getId(), 0);
                }
            }
            else {
                pendingOption = options;
                pendingIndex = index;
                // Premium games get action 5 (silent grant), others action 4 (confirm first).
                packPurchaser.startDownload(pack, CharClassifier.isPremiumGame(GameCatalog.getLastGame().id) ? 5 : 4);
            }
        } else {
            // The clicked grid and index are remembered because getSelectedPack and
            // onPurchaseFinished read them later.
            pendingOption = options;
            pendingIndex = index;
            packPurchaser.selectPack(pack);
        }


    }

    @Override
    public void onPurchaseComplete() {

    }

    @Override
    public void onPacksUpdated() {

        packList.refresh();
        if (Events.Tracker.getCurrentScreen() == this) {

            packList.restoreSelection();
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
        // Only valid after onPackClicked has set pendingOption; before that it throws.
        return (PackItem) pendingOption.getItems().get(pendingIndex);
    }
}
