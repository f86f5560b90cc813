package adverts;

import ads.core.BoolCallback;

import banner.ConsentStrings;

/**
 * The full-screen ads (com.weltevia.admob.FullscreenAdHandler): interstitials, rewarded ads and
 * rewarded interstitials. A reward reaches its BoolCallback as true for a rewarded interstitial
 * and false for a rewarded ad.
 */
public interface AdsHandler {
  void loadRewardedAds();

  void onEvent(String event);

  /** Shows the loaded interstitial, or records that one is owed (consumePendingShow). */
  void showInterstitial(boolean pointless);

  /** True once after an interstitial was owed or failed to load or show. */
  boolean consumePendingShow();

  /**
   * The reward reaches callback as true.
   */
  void showRewardedInterstitial(BoolCallback callback);

  /** Also starts a load when none is held or under way. */
  boolean isRewardedReady();

  /** Sets the listener that hears of loaded interstitials and loads the first one. */
  void init(ConsentStrings listener);

  /** Also starts a load when none is held or under way. */
  boolean isRewardedInterstitialReady();

  /**
   * The reward reaches callback as false.
   */
  void showRewarded(BoolCallback callback);

  void onStart();

  void onStop();

  void onResume();

  void onPause();
}
