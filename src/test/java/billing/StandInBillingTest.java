package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ads.core.Platform;
import ads.core.Product;
import ads.core.PurchaseListener;
import app.codeword.CodewordActivity;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The billing stand-in the platform makes answers as a store answers a player who pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInBillingTest implements PurchaseListener {

    private StandInBilling billing;
    private ArrayList products;
    private ArrayList results = new ArrayList();
    private ArrayList states = new ArrayList();

    @Before
    public void setUp() {
        Robolectric.buildActivity(CodewordActivity.class).setup();
        billing = (StandInBilling) Platform.instance.getAccount();
        billing.addListener(this);
    }

    public void onPurchaseResult(String id, String token, String title, long expirationMs, int status, String error) {
        results.add(id + ":" + status + ":" + error);
    }

    public void onPurchaseState(String id, int state, String token, String title, long expirationMs) {
        states.add(id + ":" + state);
    }

    public void onProductsLoaded(ArrayList<Product> list, String extra) {
        products = list;
    }

    @Test
    public void listsPricesAndEndsEveryPurchaseUnpaid() {
        billing.queryProducts(new String[] {"com.example.currency_level_2", "unknown", billing.getProductId()});
        assertEquals(2, products.size());
        assertNotNull(((Product) products.get(0)).getPrice());

        billing.purchase(billing.getProductId());
        assertEquals(1, results.size());
        assertFalse(((String) results.get(0)).contains(":1:"));
        assertFalse(billing.isSupporter());

        billing.restorePurchases();
        assertEquals(billing.getProductId() + ":1", states.get(0));
        assertFalse(billing.isSupporter());

        assertFalse(billing.hasFairChoice());
        billing.acceptFairChoice();
        assertTrue(billing.hasFairChoice());
    }

    @Test
    public void onlyATestMakesItReportAPaidPurchase() {
        billing.completePurchase(billing.getProductId(), "token");
        assertEquals(billing.getProductId() + ":1:null", results.get(0));
        assertTrue(billing.isSupporter());

        // the receipt check stays in force: a receipt the server does not accept ends it
        Platform.instance.getReceiptValidator().onValidated("token", 0, "not valid");
        assertFalse(billing.isSupporter());
    }
}
