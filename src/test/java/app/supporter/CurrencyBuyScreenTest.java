/*
 * Tests the coin pack screen of the started app with coins on. setUp sets a balance of 1000, opens
 * the pack screen from the current screen and keeps a reference to it. One test taps the first
 * pack and checks that the balance does not change. The other completes a purchase through the
 * billing account and checks that it is credited exactly once, even after the pack is tapped
 * again.
 */
package app.supporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.core.Platform;
import app.codeword.AppStart;
import app.quiz.CoinWallet;
import app.screen.Events;
import app.ui.Widget;
import billing.StandInBilling;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Coin packs bought in CurrencyBuyScreen (Codeword as a coins game) go to the billing stand-in,
 * which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyBuyScreenTest {

    private CoinWallet wallet;
    private CurrencyBuyScreen screen;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        AppStart.playWithCoins(false);
        wallet = CoinWallet.getInstance();
        wallet.setBalance(1000);
        // A frame is drawn after openPack so that the pack screen is current when it is read.
        wallet.openPack(Events.Tracker.getCurrentScreen());
        AppStart.frame();
        screen = (CurrencyBuyScreen) Events.Tracker.getCurrentScreen();
    }

    /** A tap on the coin pack of that index (where the screen placed it; its items are not public). */
    private void tapPack(int index) throws Exception {
        Field items = CurrencyBuyScreen.class.getDeclaredField("items");
        items.setAccessible(true);
        // items is a private array; the tap lands at the centre of the widget at that index, as a
        // user's touch would.
        Widget item = (Widget) ((Object[]) items.get(screen))[index];
        AppStart.tap(item.getLeft() + item.getWidth2() / 2, item.getTop() + item.getHeight() / 2);
    }

    @Test
    public void tappedCoinPackEndsUnpaidAndLeavesTheBalance() throws Exception {
        tapPack(0);
        assertEquals(1000, wallet.getBalance());
    }

    @Test
    public void purchaseSetByTheTestIsCreditedOnce() throws Exception {
        ((StandInBilling) Platform.instance.getAccount()).completePurchase(CurrencyBuyScreen.productIds[0], "order-1");
        // The credit is awaited by polling for up to 5000 ms until the balance moves away from
        // 1000.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return wallet.getBalance() != 1000;
            }
        }, 5000);
        // The credit equals the first pack's base price, and tapping that pack again must not add
        // it a second time.
        assertEquals(1000 + CurrencyBuyScreen.basePrices[0], wallet.getBalance());
        tapPack(0);
        assertEquals(1000 + CurrencyBuyScreen.basePrices[0], wallet.getBalance());
        assertTrue(CurrencyBuyScreen.productIds[0].endsWith("currency_level_1"));
    }
}
