package app.supporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codeword.AppStart;
import app.games.GameCatalog;
import app.pack.PackItem;
import app.promo.CountdownDialog;
import app.quiz.CoinWallet;
import app.quiz.ItemGroup;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.Events;
import gameserver.StandInGameServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The puzzle shop of the started app (Codeword as a coins game with the shop), opened from the
 * start screen, against the stand-in game server. Its pack list: pack 3000001 (price 100, 120
 * coins, on the device) and pack 3000002 (price and cost 900).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final int CHEAP_PACK = 3000001;
    private static final int DEAR_PACK = 3000002;

    private StandInGameServer server;
    private BaseGameView game;
    private ShopScreen shop;
    private PackShopView.PackGrid grid;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        // Pack one is on the device. Its 120 coins, not its price of 100, are what the balance
        // loses below. Pack two costs 900.
        server = AppStart.startServer(AppStart.packList(AppStart.pack(CHEAP_PACK, 1, "Pack one", 100, 120, true)
                + AppStart.pack(DEAR_PACK, 2, "Pack two", 900, 900, false)));
        // the shop opens on the game's pack
        GameCatalog.findGameById(3).packId = CHEAP_PACK;
        AppStart.playWithCoins(true);
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return ItemGroup.getGroup("CU").isLoaded();
            }
        }, 5000);
        // 500 sits between the two packs: pack one at 120 is affordable, pack two at 900 is not.
        CoinWallet.getInstance().setBalance(500);
        BaseScreen2 start = Events.Tracker.getCurrentScreen();
        assertTrue(start instanceof StartScreen);
        game = (BaseGameView) AppStart.root().getGameView();
        game.openShop(start);
        shop = (ShopScreen) Events.Tracker.getCurrentScreen();
        // The first shown grid of the pack list holds both packs.
        grid = (PackShopView.PackGrid) rows(shop).get(0);
    }

    @After
    public void tearDown() {
        // Each setUp starts its own server, so each test stops it.
        server.stop();
    }

    /** The shown pack grids of the shop's pack list (not public). */
    private static ArrayList rows(StorePage shop) throws Exception {
        Field rows = PackShopView.class.getDeclaredField("rows");
        rows.setAccessible(true);
        return (ArrayList) rows.get(shop.packList);
    }

    private int indexOf(int packId) {
        ArrayList packs = grid.getItems();
        for (int i = 0; i < packs.size(); i++) {
            if (((PackItem) packs.get(i)).getId() == packId) {
                return i;
            }
        }
        throw new AssertionError("pack " + packId + " not listed");
    }

    @Test
    public void shopListsThePacksOfTheServer() {
        assertEquals(2, grid.getItems().size());
        indexOf(CHEAP_PACK);
        indexOf(DEAR_PACK);
    }

    @Test
    public void packBoughtWithCoinsIsGrantedOnceTheServerAcknowledges() throws Exception {
        final PackItem pack = (PackItem) grid.getItems().get(indexOf(CHEAP_PACK));
        // The pack is listed but not yet acquirable, even though it is on the device.
        assertFalse(shop.packList.isAcquirable(pack));
        shop.onPackClicked(grid, indexOf(CHEAP_PACK));
        // Tapping the pack opens the purchase menu's first panel as the popup.
        assertTrue(Events.Tracker.getPopup() == shop.packPurchaser.getFirstPanel());

        // the coins row of the menu
        shop.packPurchaser.purchaseSelected(true);
        // The coins leave at once: 500 - 120 = 380.
        assertEquals(380, CoinWallet.getInstance().getBalance());
        // The server's acknowledgement arrives later, and only then does the pack become
        // acquirable.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return shop.packList.isAcquirable(pack);
            }
        }, 5000);
        // The acknowledgement takes no more coins.
        assertEquals(380, CoinWallet.getInstance().getBalance());
        // the balance shown (not public)
        Field shown = app.ui.Selector.class.getDeclaredField("valueText");
        shown.setAccessible(true);
        assertEquals(CoinWallet.getInstance().getBalanceText(), shown.get(shop.coinsView));
    }

    @Test
    public void packDearerThanTheBalanceOffersCoinsOrAnAd() {
        shop.onPackClicked(grid, indexOf(DEAR_PACK));
        Object popup = Events.Tracker.getPopup();
        CountdownDialog countdown = game.getCountdownDialog();
        // the coins menu (buy coins, watch an ad) or the countdown to a rewarded ad
        assertTrue(popup == shop.packPurchaser.getSecondPanel() || popup == countdown);
        // Neither offer spends coins, so the balance stays 500, below the 900 asked.
        assertEquals(500, CoinWallet.getInstance().getBalance());
    }
}
