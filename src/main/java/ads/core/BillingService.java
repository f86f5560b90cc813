package ads.core;

/**
 * Store billing for the supporter subscription, returned by getBillingService.
 */
public interface BillingService
{
   void addListener(BillingListener listener);

   /**
    * Loads the listed products; the result arrives in onProductsLoaded.
    */
   void queryProducts(String[] productIds);

   void purchase(String productId);

   void restorePurchases();
}
