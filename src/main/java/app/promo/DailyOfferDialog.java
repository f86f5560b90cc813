/*
 * Singleton two-row offer popup for non-supporters, offered once the stored next-offer time has
 * passed. maybeShow picks at random between a coin pack reward (mode 1) and a multiplied coin
 * bonus earned by watching a rewarded ad (mode 2). Choosing any row pushes the next offer ten days
 * out. Row 0 accepts: in mode 1 it opens a pack, and in mode 2 it plays an ad whose result
 * callback credits the bonus.
 */
package app.promo;

import ads.core.LanguageIds;
import ads.core.Platform;
import ads.core.Scorer;

import java.util.Random;

import app.ui.Widget;

import app.quiz.CoinWallet;
import app.quiz.StudyItem;
import app.quiz.TierManager;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.supporter.CurrencyBuyScreen;

public class DailyOfferDialog extends OptionPopup implements OptionPopup.SelectionListener, Scorer {
    private static DailyOfferDialog instance;
    private static boolean forceShow;
    private BaseScreen2 pendingScreen;
    private StudyItem callback;
    private GameSettings prefs;

    private CoinWallet wallet;
    private Random random;
    private int mode;
    private int tier;
    private int variant;
    private int bonus;

    /**
     * The parent passed on the first call is kept, and parents passed on later calls are ignored.
     */
    public static DailyOfferDialog getInstance(Widget parent) {
        if (instance == null) {
            instance = new DailyOfferDialog(parent);
        }
        return instance;
    }

    private DailyOfferDialog(Widget parent) {
        super(parent, 2, true, true, null);
        setListener(this);
        wallet = CoinWallet.getInstance();
        random = new Random();
        setRowTextId(1, LanguageIds.dailyOfferOption);
        setSubtitle("shop/video_ad.png");
        prefs = (GameSettings) Events.Tracker.getAppCallbacks();
        // Zero means no next-offer time has been stored yet; 1000 * 3600 is one hour in
        // milliseconds.
        if (prefs.getDoId() == 0) {
            // the first offer comes no earlier than one hour from now
            prefs.setDoId(System.currentTimeMillis() + 1000 * 3600);
        }
        setDismissOnTouch(true);
    }

    private int pickTier() {
        int value = random.nextInt(10);
        if (value < 7) {
            // 70% chance
            return 0;
        } else if (value < 9) {
            // 20%
            return 1;
        } else {
            // 10%
            return 2;
        }
    }

    private void showRewardMessage() {
        mode = 1;
        // tier and variant are drawn independently and kept for onSelect, which passes them to
        // updateStat.
        tier = pickTier();
        variant = pickTier();
        String name = Platform.instance.getString(CurrencyBuyScreen.labelIds[tier]);
        int value = wallet.queryStat(tier, variant);
        String string = Platform.instance.getString(LanguageIds.dailyOfferRewardFormat);
        // For these titles the format receives price, value and name instead of name, value and
        // price.
        if (GameCatalog.title.equals("az") || GameCatalog.title.equals("hi")) {
            setTitle(String.format(string, CurrencyBuyScreen.basePrices[tier], value, name));
        } else {
            setTitle(String.format(string, name, value, CurrencyBuyScreen.basePrices[tier]));
        }
        setRowText(0, value + " " + Platform.instance.getString(LanguageIds.coinsLabel));
    }

    private void showMultiplierMessage() {
        mode = 2;
        variant = pickTier();
        float base = 0;
        if (variant == 0) {
            base = 1.5f;
        } else if (variant == 1) {
            base = 2.0f;
        } else {
            base = 3.0f;
        }
        int value = GameCatalog.getSelectedGame().rewardCoins;
        // Example: rewardCoins 20 with variant 0 gives round(20 * 1.5) = 30, and with variant 2 it
        // gives 60.
        bonus = Math.round(value * base);
        setTitle(String.format(Platform.instance.getString(LanguageIds.dailyOfferCoinsFormat), bonus, value));
        setRowText(0, "+" + bonus + " " + Platform.instance.getString(LanguageIds.coinsLabel) + "(|IM|)");
    }

    public void maybeShow(BaseScreen2 screen, StudyItem callback) {
        // The popup is shown only when the last game's id is not 33, no popup is open, the account
        // is not a supporter, and the stored time has passed or forceShow is set.
        boolean show = GameCatalog.getLastGame().id != 33
                && !(Events.Tracker.getPopup() != null) && !Platform.instance.getAccount().isSupporter()
                && (System.currentTimeMillis() >= prefs.getDoId() || forceShow);
        if (!show) {
            return;
        }
        pendingScreen = screen;
        this.callback = callback;
        setIconName(Platform.instance.getString(LanguageIds.dailyOfferTitle));
        if (random.nextInt(2) == 0) {
            showMultiplierMessage();
        } else {
            showRewardMessage();
        }
        Events.Tracker.showPopup(this);
    }

    @Override
    public void onSelect(int index) {
        Events.Tracker.popdownPopup(this);
        // next offer in ten days
        prefs.setDoId(System.currentTimeMillis() + 1000 * 3600 * 24 * 10);
        if (index != 0) {
            return;
        }
        // variant picks the ad placement name: 0 and 1 map to their own names, and any other value
        // maps to offer_of_day_2.
        if (mode == 2) {
            String offer = "offer_of_day_2";
            if (variant == 0) {
                offer = "offer_of_day_0";
            } else if (variant == 1) {
                offer = "offer_of_day_1";
            }
            if (Platform.instance.getBilling().isInitialized() || Platform.instance.getBilling().isInitializing()) {
                Platform.instance.getBilling().playRewardedAd(this, offer);
            } else if (!Platform.instance.getBilling().isInitialized()) {
                Events.Tracker.showToastWithListener(LanguageIds.adsUnavailableMessage, new SelectionListener() {
                    @Override
                    public void onSelect(int index) {
                        Platform.instance.getBilling().retryInit();
                    }
                });
            }
        } else if (mode == 1) {
            wallet.updateStat(tier, variant);
            wallet.openPack(pendingScreen);
        }
    }

    @Override
    public void onAdResult(boolean impact) {
        // Credits the bonus from the last multiplier offer, scaled through TierManager, to the
        // wallet with the stored callback.
        int amount = TierManager.scaleScore(bonus, 105);
        wallet.addCoins(amount, true, "WATCH_AD", null, true, callback);
    }
}
