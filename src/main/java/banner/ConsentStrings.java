package banner;

/**
 * Hears that an interstitial was loaded and can be shown.
 */
public interface ConsentStrings {
  /**
   * In AdsManager this sets the flag that isInterstitialReady needs before it can return true.
   */
  void onInterstitialLoaded();
}
