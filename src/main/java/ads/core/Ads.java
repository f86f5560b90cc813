package ads.core;

/**
 * Rewarded ads offered from the coin popups, returned by getAds.
 */
public interface Ads
{
   boolean isInitialized();

   boolean isInitializing();

   void initialize();

   boolean hasRewardedAd();

   void showRewardedAd(Scorer callback, String placement);

   /**
    * Shown after a countdown that the player did not cancel.
    */
   void showAutoRewardedAd(Scorer callback, String placement);
}
