package app.supporter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.screen.Events;
import billing.StandInBilling;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The supporter screen lists the supporter features and the price of the subscription; buying it
 * ends unpaid with the billing stand-in, and a subscription whose receipt the server refuses ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SupporterScreenTest {

    private AppStart.Texts shown;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        BecomeSupporterScreen.show(Events.Tracker.getCurrentScreen());
        AppStart.frame();
        shown = new AppStart.Texts(Events.Tracker.getCurrentScreen());
    }

    @Test
    public void showsTheSupporterFeaturesAndThePrice() throws Exception {
        assertTrue(Events.Tracker.getCurrentScreen() instanceof BecomeSupporterScreen);
        assertTrue(shown.texts.contains(Platform.instance.getString(LanguageIds.noAdsTitle)));
        // the stand-in's price of the subscription, on the buy button
        boolean price = false;
        // The match leaves out the currency sign, since StandInBilling lists the subscription as
        // "$2.99".
        for (int i = 0; i < shown.texts.size(); i++) {
            price |= ((String) shown.texts.get(i)).indexOf("2.99") >= 0;
        }
        assertTrue(price);
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        // the features and the buy button are one band to tap
        int[] feature = shown.where(Platform.instance.getString(LanguageIds.noAdsTitle));
        AppStart.tap(feature[0], feature[1]);
        // StandInBilling answers every doPurchase with NOT_PAID and an error text, so the account
        // never becomes a supporter here.
        assertFalse(Platform.instance.getAccount().isSupporter());
        // the stand-in's error is shown, not the supporter's welcome
        assertNotNull(Events.Tracker.getPopup());
        assertFalse(Events.Tracker.getPopup() instanceof Navigator);
    }

    @Test
    public void aSupporterWhoseReceiptTheServerRefusesIsNoSupporter() throws Exception {
        ((StandInBilling) Platform.instance.getAccount()).completePurchase(StandInBilling.SUPPORTER_ID, "token");
        // completePurchase reports result state 1, paid, so the account counts as a supporter
        // before any validation.
        assertTrue(Platform.instance.getAccount().isSupporter());
        // The server's refusal is given for the same token that the purchase used.
        Platform.instance.getReceiptValidator().onValidated("token", 0, "not valid");
        assertFalse(Platform.instance.getAccount().isSupporter());
    }
}
