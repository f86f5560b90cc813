package ads.core;

/**
 * Receives the reward of a rewarded ad started through getBilling: rewardedInterstitial is true
 * when it came from a rewarded interstitial (showAutoRewardedAd), false from a rewarded video.
 */
public interface Scorer
{
   /**
    * The flag tells the two ad kinds apart, so a caller can reward them differently.
    */
   void onAdResult(boolean rewardedInterstitial);
}
