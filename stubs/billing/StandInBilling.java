/*
 * Stand-in for the app store's billing: the store adapter that ads.core.PurchaseManager expects as
 * its subclass (init, queryProducts, doPurchase, doRestore). The first commit names no store API
 * and no store can be reached here, so this answers as a store answers a player who pays nothing:
 * - the products asked for are listed with their prices (the four coin packs of CurrencyBuyScreen
 *   and the supporter subscription); other ids are not listed;
 * - a purchase ends not paid: its result is a failure with an error text, and nothing is granted;
 * - a restore finds nothing: every subscription is reported not active, so isSupporter stays false;
 * - the fair choice stays open until the player accepts it (kept by PurchaseManager).
 * Only a test's own call to completePurchase makes it report a paid purchase.
 * AndroidPlatform creates it where a store adapter would be created.
 */
package billing;

import ads.core.Product;
import ads.core.PurchaseManager;

import java.util.ArrayList;

public class StandInBilling extends PurchaseManager
{
   /**
    * The product id of the supporter subscription.
    */
   public static final String SUPPORTER_ID = "supporter";

   /**
    * The result state of a purchase that was not paid (1 is paid, 4 a notice).
    */
   public static final int NOT_PAID = 2;

   private static final String NOT_PAID_ERROR = "not paid";

   private static final String SUPPORTER_PRICE = "$2.99";

   /**
    * Prices of the coin packs currency_level_1 to currency_level_4, whatever prefix the game puts
    * before them.
    */
   private static final String[] COIN_PACK_PRICES = {"$0.99", "$1.99", "$4.99", "$9.99"};

   public void init()
   {
      addSubscription(SUPPORTER_ID);
   }

   /**
    * Each product's title is its price text, which the coin screen shows on the buy button.
    */
   public void queryProducts(String[] ids)
   {
      ArrayList products = new ArrayList();
      if (ids != null)
      {
         for (int i = 0; i < ids.length; i++)
         {
            String price = priceOf(ids[i]);
            if (price != null)
               products.add(new Product(ids[i], price, price));
         }
      }
      publishProducts(products, null);
   }

   public void doPurchase(String id)
   {
      notifyPurchase(id, null, 0L, NOT_PAID, NOT_PAID_ERROR);
   }

   public void doRestore(String[] ids)
   {
      refreshSubscriptions();
   }

   /**
    * For tests only: reports the product as bought and paid, with the given purchase token.
    */
   public void completePurchase(String id, String token)
   {
      notifyPurchase(id, token, 0L, 1, null);
   }

   private String priceOf(String id)
   {
      if (id == null)
         return null;
      if (id.equals(SUPPORTER_ID))
         return SUPPORTER_PRICE;
      for (int i = 0; i < COIN_PACK_PRICES.length; i++)
      {
         if (id.endsWith("currency_level_" + (i + 1)))
            return COIN_PACK_PRICES[i];
      }
      return null;
   }
}
