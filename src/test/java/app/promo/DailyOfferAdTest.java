package app.promo;

import static org.junit.Assert.assertEquals;

import app.android.AdsTestHost;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.quiz.CoinWallet;
import app.quiz.TierManager;
import app.screen.Events;
import gameserver.StandInGameServer;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AdsTestHost.PHONE)
public class DailyOfferAdTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's server.
     */
    private StandInGameServer server;

    @Before
    public void setUp() throws Exception {
        server = AdsTestHost.startWithWallet();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOfferVideoCreditsItsBonusOnceTheStandInReportsTheReward() throws Exception {
        // A game that pays reward coins, as most games of the catalog do (Codeword's pays none).
        GameCatalog.getSelectedGame().rewardCoins = 20;
        CoinWallet wallet = CoinWallet.getInstance();
        int before = wallet.getBalance();
        DailyOfferDialog dialog = DailyOfferDialog.getInstance(Events.Tracker.getCurrentScreen());
        // The multiplier offer with the x1.5 variant: draws of 0.
        Field random = DailyOfferDialog.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(dialog, new Random() {
            public int nextInt(int bound) {
                return 0;
            }
        });
        // The offer is due, and the first-run prompts of the start are closed.
        ((GameSettings) Events.Tracker.getAppCallbacks()).setDoId(1);
        // At most five popups are closed, with 100 ms idle after each, and the loop stops as soon
        // as none is left.
        for (int i = 0; i < 5 && Events.Tracker.getPopup() != null; i++) {
            Events.Tracker.dismissPopup();
            AdsTestHost.idle(100);
        }
        dialog.maybeShow(Events.Tracker.getCurrentScreen(), null);

        dialog.onSelect(0);
        // Picking the offer only starts the video, so the balance is still unchanged.
        assertEquals(before, wallet.getBalance());

        AdsTestHost.idle(100);
        // 20 coins times 1.5 rounds to 30, and scaleScore with 105 keeps it at 30, which is the
        // credit expected after the reward.
        int credit = TierManager.scaleScore(Math.round(20 * 1.5f), 105);
        assertEquals(30, credit);
        assertEquals(before + credit, wallet.getBalance());
    }
}
