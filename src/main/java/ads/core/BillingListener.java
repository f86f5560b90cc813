package ads.core;

import java.util.ArrayList;

/**
 * Store results for a shop screen. The error is null on success.
 */
public interface BillingListener
{
   /**
    * Typed so that both a raw and a Product-typed list parameter implement it.
    */
   void onProductsLoaded(ArrayList<Product> products, String error);

   /**
    * A status of 1 means the purchase went through.
    */
   void onPurchaseResult(String productId, String orderId, String token, long purchaseTime, int status, String error);
}
