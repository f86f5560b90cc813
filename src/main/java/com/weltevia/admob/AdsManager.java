package com.weltevia.admob;

import android.app.Activity;

import ads.core.AdvertCallbacks;
import ads.core.BoolCallback;
import ads.core.LanguageIds;
import ads.core.Platform;
import ads.core.PreferenceKey;
import ads.core.Scorer;

import app.screen.BaseScreen2;
import app.screen.Events;
import app.supporter.BecomeSupporterScreen;

import java.util.HashMap;

import banner.ConsentStrings;

/**
 * The ad service behind Platform.instance.getBilling(). It starts the SDK through AdvertService,
 * which then shows app open ads on returns to the foreground, and plays the full-screen ads
 * through FullscreenAdHandler. Premium players and supporters (getSettings().isPremium()) get no
 * interstitial and no app open ad; rewarded ads, which the player asks for, stay open to them.
 */
public class AdsManager implements PreferenceKey, AdvertCallbacks, ConsentStrings {
  Activity activity;
  HashMap config;
  private final AdvertService service;
  private final FullscreenAdHandler fullscreen;
  private boolean started;
  private boolean suspended;
  /**
   * Set when FullscreenAdHandler reports a loaded interstitial, cleared when one is shown.
   */
  private boolean interstitialLoaded;

  public AdsManager(Activity activity, HashMap config) {
    this.activity = activity;
    this.config = config;
    service = new AdvertService(activity, config);
    fullscreen = new FullscreenAdHandler(activity, config);
  }

  /**
   * Hands a rewarded ad's reward to the screen that asked for it: true when it came from a
   * rewarded interstitial.
   */
  private static class RewardCallback implements BoolCallback {
    Scorer scorer;
    RewardCallback(Scorer scorer) {
      this.scorer = scorer;
    }
    @Override
    public void onValue(boolean rewardedInterstitial) {
      // true means the reward came through showRewardedInterstitial rather than showRewarded.
      scorer.onAdResult(rewardedInterstitial);
    }
  }

  private static boolean isPremium() {
    return Platform.instance.getSettings().isPremium();
  }

  @Override
  public boolean isInitialized() {
    return Platform.instance.getSettings().isReady();
  }

  @Override
  public boolean isInitializing() {
    // started is set on the first retryInit, so before that call this is false even when not
    // ready.
    return started && !isInitialized();
  }

  /**
   * The first call starts the SDK, attaches the app open ads and loads the full-screen ads. Later
   * calls start the SDK again while it has not finished.
   */
  @Override
  public void retryInit() {
    // Once the settings report ready, nothing is started again.
    if (isInitialized())
      return;
    // start runs on every call until ready. Attaching and the first loads happen only once,
    // guarded by started.
    service.start(null);
    if (!started) {
      started = true;
      service.attach(activity.getApplication(), this);
      fullscreen.init(this);
      fullscreen.loadRewardedAds();
    }
  }

  @Override
  public boolean isConnected() {
    // This reports whether a rewarded ad is loaded, not network state.
    return fullscreen.isRewardedReady();
  }

  @Override
  public void playRewardedAd(Scorer callback, String placement) {
    // When no rewarded ad is loaded, the player gets a message and the Scorer is never called.
    if (!fullscreen.isRewardedReady()) {
      Events.Tracker.showMessage(LanguageIds.adNotReadyMessage);
      return;
    }
    Platform.instance.getAnalytics().logEvent("rewarded_ad", placement);
    fullscreen.showRewarded(new RewardCallback(callback));
  }

  @Override
  public void showAutoRewardedAd(Scorer callback, String placement) {
    // Falls back to a plain rewarded ad, which shows the not-ready message if that is missing as
    // well.
    if (fullscreen.isRewardedInterstitialReady()) {
      Platform.instance.getAnalytics().logEvent("rewarded_interstitial_ad", placement);
      fullscreen.showRewardedInterstitial(new RewardCallback(callback));
    }
    else
      playRewardedAd(callback, placement);
  }

  @Override
  public boolean isInterstitialReady() {
    // The premium check is read on every call, so becoming premium stops interstitials at once.
    return interstitialLoaded && !suspended && !isPremium();
  }

  /**
   * Asked while none is loaded, the interstitial is owed and shown when the next game starts.
   */
  @Override
  public void showInterstitial(Object next) {
    if (!suspended && !isPremium()) {
      // The flag is cleared before showing, so the same ad is not reported ready twice.
      // onInterstitialLoaded sets it again.
      interstitialLoaded = false;
      fullscreen.showInterstitial(true);
    }
    // The next screen opens whether or not an ad was shown, and a null next opens nothing.
    if (next instanceof BaseScreen2)
      Events.Tracker.showScreen((BaseScreen2) next);
  }

  @Override
  public void onGameStarted(Object game) {
    // && evaluates left to right, so consumePendingShow runs on every game start, before readiness
    // is checked.
    if (fullscreen.consumePendingShow() && isInterstitialReady())
      showInterstitial(null);
  }

  @Override
  public void setSuspended(boolean suspended) {
    // While suspended, interstitials and app open ads are held back, but rewarded ads still play.
    this.suspended = suspended;
  }

  /**
   * The Google Mobile Ads SDK has no offer wall.
   */
  @Override
  public boolean showOfferWall(Object owner, String placement, int mode) {
    return false;
  }

  @Override
  public void showSupporterOffer() {
    BecomeSupporterScreen.show(Events.Tracker.getCurrentScreen());
  }

  @Override
  public boolean shouldShowOnForeground() {
    // Same gate as isInterstitialReady, without the loaded flag.
    return !suspended && !isPremium();
  }

  @Override
  public void onAppOpenDismissed() {
    Events.Tracker.scheduleRedraw();
  }

  @Override
  public void onInterstitialLoaded() {
    interstitialLoaded = true;
  }
}
