package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codeword.AppStart;
import app.game.GameSettings;
import gameserver.StandInGameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The coin wallet of the started app (Codeword as a coins game) against the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinWalletServerTest {

    private StandInGameServer server;
    private GameSettings settings;
    private CoinWallet wallet;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        // Passing null starts the server without a pack list.
        server = AppStart.startServer(null);
        AppStart.playWithCoins(true);
        settings = (GameSettings) AppStart.root().getAppCallbacks();
        wallet = CoinWallet.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hintSpendLowersBalanceSurvivesRestartAndIsAcknowledged() throws Exception {
        // Starting at 500 makes the expected balances 460 and 350 easy to trace.
        wallet.setBalance(500);
        final int playerId = Session.getInstance().getPlayerId();

        // the call the hint code makes (StudyItem)
        wallet.spend(40, true, "HINT", "reveal", true);
        // The balance drops from 500 to 460 before any reply from the server.
        assertEquals(460, wallet.getBalance());
        // Until the server answers, the spend is kept under its reason "HINT" in the settings.
        assertTrue(settings.getReasons().contains("HINT"));

        // the server's acknowledgement takes the spend out of the pending totals
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return !settings.getReasons().contains("HINT");
            }
        }, 5000);
        // The server holds the spent delta, -40, for the player, not the client's balance.
        assertEquals(-40, server.getBalance(playerId));

        // a restart reads the stored pair back
        AppStart.start();
        AppStart.playWithCoins(true);
        assertEquals(460, CoinWallet.getInstance().getBalance());
        // The settings' stored value matches the wallet's balance of 460 after the restart.
        assertEquals(460, ((GameSettings) AppStart.root().getAppCallbacks()).getEncodedWordLetters());
    }

    @Test
    public void pushedCreditRaisesBalance() throws Exception {
        wallet.setBalance(100);

        // A server-side credit of 250 on a balance of 100 should give 350.
        server.pushCredit(Session.getInstance().getPlayerId(), 250, "GIFT");

        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return wallet.getBalance() == 350;
            }
        }, 5000);
        assertEquals(350, settings.getEncodedWordLetters());
        // A credit that came from the server leaves no pending reason behind.
        assertFalse(settings.getReasons().contains("GIFT"));
    }
}
