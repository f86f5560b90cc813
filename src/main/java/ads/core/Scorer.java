package ads.core;

/**
 * Receives the end of a rewarded ad started through getAds or getBilling.
 */
public interface Scorer
{
   void onAdResult(boolean viewed);
}
