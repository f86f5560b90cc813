/*
 * Receives store results: purchase outcomes, subscription state changes, and loaded product lists.
 */
package ads.core;

import java.util.ArrayList;

public interface PurchaseListener
{
   void onPurchaseResult(String id, String token, String title, long expirationMs, int status, String error);

   void onPurchaseState(String id, int state, String token, String title, long expirationMs);

   void onProductsLoaded(ArrayList<Product> list, String extra);
}
