/*
 * Carries a pack purchase from selection to grant. selectPack compares the pack price with the
 * coin balance to choose between the ownedMenu popup, a countdown offer and the buyMenu popup. The
 * popups' listeners start a purchase, a download, a rewarded ad or navigation. Buying a pack that
 * is not yet downloaded first downloads it and records a pending action code, which
 * DownloadListener runs at 100%. The navigator holds the selected pack and is told when a purchase
 * finishes; setPanelCount must run before selectPack, onClose or layoutPanels, because it creates
 * both popups.
 */
package app.supporter;

import app.promo.ChoiceListener;
import app.promo.CloseListener;
import app.promo.CountdownDialog;
import app.promo.OptionPopup;
import app.promo.PromoChoice;
import app.games.GameCatalog;
import app.quiz.CoinWallet;
import app.quiz.PurchaseManager;
import app.quiz.ServerConnection;
import app.quiz.ValueCallback;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.Events;
import ads.core.Scorer;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.pack.PackItem;

/**
 * Handles buying, downloading and unlocking of the selected pack.
 */
public class PackPurchaser implements CloseListener, Scorer {

    protected BaseGameView host;
    protected OptionPopup buyMenu, ownedMenu;

    private BaseScreen2 page;
    private StoreNavigator navigator;
    private ServerConnection dataStore;
    private String source;

    public PackPurchaser(BaseGameView host, ServerConnection store, BaseScreen2 keyScreen,
                         StoreNavigator navigator, String source) {
        this.host = host;
        dataStore = store;
        page = keyScreen;
        this.navigator = navigator;
        this.source = source;
    }

    @Override
    public void onClose() {
        PackItem pack = navigator.getSelectedPack();
        navigator.setSelectedPack(pack);
        Events.Tracker.showPopup(buyMenu);
    }

    public void purchaseSelected(boolean costCoins) {

        PackItem pack = navigator.getSelectedPack();
        if(pack.isDownloaded()) {
            finishPurchase(pack, costCoins);
        }
        else {
            // Action 3 marks a coin purchase and 2 a money purchase; at 100% the DownloadListener
            // turns them into finishPurchase(pack, true) or finishPurchase(pack, false).
            int action = costCoins ? 3 : 2;
            startDownload(pack, action);
        }
    }

    protected void finishPurchase(PackItem pack, boolean coinPurchase) {

        PurchaseManager.getInstance().purchasePack(pack, coinPurchase, source);

        navigator.onPurchaseFinished(pack, coinPurchase);
        navigator.refreshCoins();

        // Packs with a count above 1 ask for confirmation before the grant; a single pack is
        // granted straight away, but only while the store page is the current screen.
        if (pack.getCount() > 1) {

            confirmGrant(pack);
        } else {
            if(Events.Tracker.getCurrentScreen() == page) {

                grantPack(pack);
            }
        }

        navigator.onPurchaseComplete();
    }

    public void setPanelCount(int buyRows) {
        // ownedMenu always has 4 rows and answers through BuyOptionListener; buyMenu has buyRows
        // rows and answers through GrantOptionListener.
        ownedMenu = new OptionPopup(page, 4, true, false, new BuyOptionListener());
        buyMenu = new OptionPopup(page, buyRows, true, false, new GrantOptionListener());
    }

    public void startDownload(PackItem pack, int action) {

        // The pending action is stored on the pack itself, so the listener made for this download
        // reads it back when the download completes.
        pack.setDownloading(true);
        pack.setPendingAction(action);
        dataStore.fetchData(GameCatalog.getSelectedGame().code, pack.getUrl(), null, pack.getId(),
                new DownloadListener(pack));
        Events.Tracker.scheduleRedraw();
    }

    public OptionPopup getFirstPanel() {
        return ownedMenu;
    }

    public OptionPopup getSecondPanel() {
        return buyMenu;
    }

    private void confirmGrant(final PackItem pack) {
        int titleId = LanguageIds.CONFIRM_GRANT_PACK;

        Events.Tracker.showConfirmDialog(titleId, new ChoiceListener() {
            @Override
            public void onChoice(PromoChoice choice) {
                // Anything but YES leaves the pack ungranted; YES grants it and returns to the
                // host screen.
                if(choice != PromoChoice.YES) return;
                grantPack(pack);
                Events.Tracker.showScreen(host);
            }
        });
    }

    private void grantPack(PackItem pack) {
        int id = pack.getId();
        // The grant is logged with the pack id as both ids and 0 as the last value.
        dataStore.logSession(GameCatalog.getSelectedGame().code, GameCatalog.getLastGame().code,
                null, id, id, 0);
    }

    public void selectPack(PackItem pack) {

        if (pack.isOwned()) {
            return;
        }

        buyMenu.setRowText(0, BaseGameView.getSubtitle());
        buyMenu.setRowText(1, BaseGameView.getCoinsLine());

        // The coins row is shown only once billing is initialized.
        buyMenu.setRowVisible(1, Platform.instance.getBilling().isInitialized());

        if(pack.getPrice() > CoinWallet.getInstance().getBalance()) {

            CountdownDialog popup = host.getCountdownDialog();
            // Example: a price of 500 against a balance of 320 leaves a deficit of 180.
            int deficit = pack.getPrice() - CoinWallet.getInstance().getBalance();

            if(GameCatalog.getLastGame().premium) {
                // When the host's maximum hint bonus covers the deficit, the pack goes to
                // ownedMenu, whose row 3 plays a rewarded ad; onAdResult then credits that same
                // bonus and buys with coins.
                if(host.getMaxHintBonus() >= deficit && Platform.instance.getBilling().isInitialized()) {
                    navigator.setSelectedPack(pack);
                    Events.Tracker.showPopup(ownedMenu);
                }
                else if (popup.canAutoOffer()) {
                    String message = Platform.instance.getString(LanguageIds.MISSING_COINS_FORMAT);
                    message = String.format(message, deficit);

                    String description = Platform.instance.getString(LanguageIds.MISSING_COINS_OFFER);
                    message = message + " " + description;
                    popup.startCountdown(message, this, false, false);
                }
                else {
                    Events.Tracker.showPopup(buyMenu);
                }
            }
            else if (popup.canAutoOffer()) {
                String message = Platform.instance.getString(LanguageIds.MISSING_COINS_FORMAT);
                message = String.format(message, deficit);
                String description = Platform.instance.getString(LanguageIds.MISSING_COINS_OFFER);
                message = message + " " + description;
                popup.startCountdown(message, this, false, false);
            }
            else {
                // Row 3 of buyMenu starts a download, so it is shown only for packs not downloaded
                // yet.
                buyMenu.setRowVisible(3, !pack.isDownloaded());
                Events.Tracker.showPopup(buyMenu);
            }
        }
        else {
            // With enough coins, the pack becomes the selected one and ownedMenu offers the ways
            // to buy it.
            navigator.setSelectedPack(pack);
            Events.Tracker.showPopup(ownedMenu);
        }
    }

    public void layoutPanels() {

        StringBuilder sb = new StringBuilder();
        int message = GameCatalog.getLastGame().premium ?
                LanguageIds.BUY_MENU_TITLE_PREMIUM : LanguageIds.BUY_MENU_TITLE;
        sb.append(Platform.instance.getString(message));
        Config conf = Platform.instance.getConfig();
        // The extra sentence is added only when the config feature is on and the last game is not
        // premium.
        if(conf.isFeatureEnabled() && !GameCatalog.getLastGame().premium) {
            sb.append(". ");
            sb.append(Platform.instance.getString(LanguageIds.BUY_MENU_TITLE_EXTRA));
        }
        buyMenu.setTitle(sb.toString());
    }

    @Override
    public void onAdResult(boolean viewed) {

        // Credits the host's maximum hint bonus, then buys the selected pack with coins.
        CoinWallet.getInstance().addCoins(host.getMaxHintBonus(), true, "WATCH_AD", null, true, host.getCurrentGame());
        purchaseSelected(true);
    }

    protected class BuyOptionListener implements OptionPopup.SelectionListener {
        @Override
        public void onSelect(int item) {
            // Rows: 0 buys with money, 1 with coins, 2 only downloads (action 1 clears the
            // navigator's pending state when done), 3 plays a rewarded ad, 4 closes the page.
            if (item == 0) {
                purchaseSelected(false);
            }
            else if (item == 1) {
                purchaseSelected(true);
            }
            else if (item == 2) {
                PackItem pack = navigator.getSelectedPack();
                startDownload(pack, 1);
            }
            else if (item == 3) {
                // The ad plays when billing is connected or initialized; otherwise a toast is
                // shown, and selecting it retries the billing setup.
                if (Platform.instance.getBilling().isConnected() ||
                        Platform.instance.getBilling().isInitialized()) {
                    Platform.instance.getBilling().playRewardedAd(PackPurchaser.this, "buy_pack");
                } else if (!Platform.instance.getBilling().isConnected()) {

                    Events.Tracker.showToastWithListener(LanguageIds.billingUnavailable, new OptionPopup.SelectionListener() {
                        @Override
                        public void onSelect(int item) {
                            Platform.instance.getBilling().retryInit();
                        }
                    });
                }
            }
            else if(item == 4) {
                host.onScreenClosed(page);
            }
        }
    }

    protected class GrantOptionListener implements OptionPopup.SelectionListener {
        @Override
        public void onSelect(int item) {
            // Rows: 0 calls the wallet's openPack with the page, 1 plays a rewarded video, 2 goes
            // back and shows the levels, 3 only downloads, 4 closes the page.
            if (item == 0) {
                CoinWallet.getInstance().openPack(page);
            }
            else if (item == 4) {
                host.onScreenClosed(page);
            }
            else if(item == 2) {
                navigator.goBack();
                host.showLevels();
            }
            else if (item == 1) {
                host.showRewardedVideo("not_enough_coins_for_pack");
            }
            else if (item == 3) {
                PackItem pack = navigator.getSelectedPack();
                startDownload(pack, 1);
            }
        }
    }

    private class DownloadListener implements ValueCallback {

        PackItem pack;
        public DownloadListener(PackItem pack) {
            this.pack = pack;
        }

        @Override
        public void onText(String cmd) {
            // A text callback is handled as a failed download: the flags and progress are reset
            // and the failure message is shown.
            pack.setDownloading(false);
            pack.setInstalled(false);
            pack.setProgress(0);
            Events.Tracker.showMessage(LanguageIds.DOWNLOAD_FAILED);
            Events.Tracker.scheduleRedraw();
        }

        @Override
        public void onCount(int part) {
            System.out.println("Pack: "+pack.getId()+" downloaded "+part+"%");
            // part is a percentage: 45 gives a progress of 0.45.
            pack.setProgress(part / 100.0);
            if(part == 100) {
                pack.setDownloading(false);
                pack.setInstalled(true);
                pack.setProgress(0);
                int action = pack.getPendingAction();
                // The action is cleared before it runs, so a second report of 100 finds 0 and only
                // redraws.
                pack.setPendingAction(0);

                if(action == 2) {

                    finishPurchase(pack, false);
                } else if(action == 3) {

                    finishPurchase(pack, true);
                }
                else if(action == 4) {
                    confirmGrant(pack);
                }
                else if(action == 5) {
                    if(Events.Tracker.getCurrentScreen() == page) {
                        grantPack(pack);
                    }
                }
                else if (action == 1) {
                    navigator.clearPending();
                }
                Events.Tracker.scheduleRedraw();
            }
            else {
                Events.Tracker.scheduleRedraw();
            }
        }
    }
}
