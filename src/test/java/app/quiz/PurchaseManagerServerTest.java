package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codeword.AppStart;
import app.game.GameSettings;
import app.game.PurchasedProduct;
import app.pack.PackItem;
import gameserver.StandInGameServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Packs bought with coins in the started app (Codeword as a coins game), against the stand-in
 * game server, whose pack list offers the pack for 120 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerServerTest {

    /**
     * The same id is used in the server's pack list, in the lookup and in the owned-product
     * checks.
     */
    private static final int PACK_ID = 3000042;

    private StandInGameServer server;
    private GameSettings settings;
    private CoinWallet wallet;
    private PurchaseManager purchases;
    private PackItem pack;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        server = AppStart.startServer(AppStart.packList(AppStart.pack(PACK_ID, 1, "Pack", 100, 120, false)));
        AppStart.playWithCoins(true);
        // The pack list arrives asynchronously, so the test waits up to five seconds for the pack,
        // since the tests below need it present.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return ItemGroup.getGroup("CU").getItem(PACK_ID) != null;
            }
        }, 5000);
        pack = ItemGroup.getGroup("CU").getItem(PACK_ID);
        settings = (GameSettings) AppStart.root().getAppCallbacks();
        wallet = CoinWallet.getInstance();
        wallet.setBalance(500);
        purchases = PurchaseManager.getInstance();
        // purchases are made from the game's screen
        AppStart.root().showScreen(AppStart.root().getGameView());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans the unacknowledged PurchasedProduct entries for the product id.
     */
    private static boolean isListed(ArrayList unacked, int productId) {
        for (int i = 0; i < unacked.size(); i++) {
            if (((PurchasedProduct) unacked.get(i)).productId == productId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void coinPackPurchaseIsAcknowledgedAndListedAsOwned() throws Exception {
        purchases.purchasePack(pack, true, "shop");
        // The 120-coin price comes off at once: 500 - 120 = 380.
        assertEquals(380, wallet.getBalance());
        // The purchase is stored as unacknowledged until the server answers.
        assertTrue(isListed(settings.loadTempChecksums(), PACK_ID));

        // The server's acknowledgement empties the stored list.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return settings.loadTempChecksums().isEmpty();
            }
        }, 5000);

        // A one-element array lets the anonymous listener count updates that the condition below
        // reads, since captured locals must be final.
        final int[] updates = new int[1];
        purchases.addListener(new PurchaseManager.PackListener() {
            public void onPacksUpdated() {
                updates[0]++;
            }
        });
        // The listener fires once the owned-product answer has been handled.
        purchases.requestOwnedProducts();
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return updates[0] > 0;
            }
        }, 5000);
        assertTrue(server.getOwned(Session.getInstance().getPlayerId()).contains(Integer.valueOf(PACK_ID)));
    }

    @Test
    public void lostConnectionLeavesPurchaseThatResumeReplays() throws Exception {
        // With purchases dropped, the server lets the connection go instead of acknowledging.
        server.setDropPurchases(true);
        purchases.purchasePack(pack, true, "shop");
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return !AppStart.root().getHostContext().isConnected();
            }
        }, 5000);
        // unacknowledged, so still stored for a replay
        assertTrue(isListed(settings.loadTempChecksums(), PACK_ID));
        assertFalse(server.getOwned(Session.getInstance().getPlayerId()).contains(Integer.valueOf(PACK_ID)));

        // Purchases are accepted again before the resume, so the replay can succeed.
        server.setDropPurchases(false);
        // Resuming the session sends the stored purchase again, and its acknowledgement clears the
        // list.
        purchases.resumeSession(false);

        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return settings.loadTempChecksums().isEmpty();
            }
        }, 5000);
        assertTrue(server.getOwned(Session.getInstance().getPlayerId()).contains(Integer.valueOf(PACK_ID)));
    }
}
