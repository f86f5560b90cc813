package ads.core;

/**
 * Supporter status, store purchases and the ads shown around games, returned by getBilling.
 * Parameters typed Object take the calling screen.
 */
public interface PreferenceKey
{
   /**
    * True for a supporter; the promo banner then skips its offers.
    */
   boolean isSupporter();

   boolean isSupported();

   boolean isAvailable();

   /**
    * True when a rewarded video can be played now.
    */
   boolean isConnected();

   void retryInit();

   void setSuspended(boolean suspended);

   void onGameStarted(Object game);

   void playRewardedAd(Scorer callback, String placement);

   boolean isInterstitialReady();

   void showInterstitial(Object next);

   /**
    * Returns false when no offer wall can be shown.
    */
   boolean showOfferWall(Object owner, String placement, int mode);

   void showSupporterOffer();

   void setListener(BillingListener listener);

   void setProductIds(String[] ids);

   void purchase(String productId);
}
