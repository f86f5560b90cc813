/*
 * Loads and shows interstitial, rewarded and rewarded interstitial ads, caching at most one of
 * each. init stores the ConsentStrings listener and starts the first interstitial load. After each
 * show, the cached ad is dropped and a reload is scheduled through Platform.scheduleOnce.
 * pendingShow records an interstitial that was requested or failed without showing, and
 * consumePendingShow reads it and clears it. The readiness checks also start loads when nothing is
 * cached.
 */
package com.weltevia.admob;

import android.app.Activity;

import ads.core.BoolCallback;
import ads.core.Platform;
import ads.core.Ticker;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.HashMap;

import adverts.AdsHandler;
import banner.ConsentStrings;
import app.games.GameCatalog;

public class FullscreenAdHandler implements AdsHandler {

  private InterstitialAd interstitialAd;
  private RewardedAd rewardedAd;
  private RewardedInterstitialAd rewardedInterstitialAd;
  private boolean rewardedLoading, rewardedInterstitialLoading;
  private final String interstitialUnitId, rewardedUnitId, rewardedInterstitialUnitId;
  private ConsentStrings listener;
  Activity activity;
  HashMap config;
  /**
   * Set when an interstitial could not be shown or loaded, and cleared when one is shown or
   * dismissed.
   */
  boolean pendingShow;

  public FullscreenAdHandler(Activity activity, HashMap config) {
    this.activity = activity;
    this.config = config;
    if (GameCatalog.debug) {
      interstitialUnitId = "ca-app-pub-3940256099942544/1033173712";
      rewardedUnitId = "ca-app-pub-3940256099942544/5224354917";
    }
    else {
      interstitialUnitId = (String)config.get("Interstitial_Ad_Unit");
      rewardedUnitId = (String)config.get("Rewarded_Ad_Unit");
    }
    // The rewarded interstitial unit always comes from config, in debug builds too.
    rewardedInterstitialUnitId = (String)config.get("Rewarded_Interstitial_Ad_Unit");
    System.out.println("Brightfield Ads: Using interstitial ad unit: " + interstitialUnitId);
  }

  private void loadInterstitial() {
    InterstitialAd.load(
          activity,
          interstitialUnitId,
          new AdRequest.Builder().build(),
          new InterstitialAdLoadCallback(
          ) {
      @Override
      public void onAdLoaded(InterstitialAd ad) {
        interstitialAd = ad;
        // init sets the listener before its own load call, and this callback uses the listener
        // without a null check.
        listener.onInterstitialLoaded();
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

          @Override
          public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            System.out.println("AdvertHandler: onAdShowedFullScreenContent");
            pendingShow = false;
          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            System.out.println("AdvertHandler: Failed to show interstitial: " + adError.getMessage());
            pendingShow = true;
          }

          @Override
          public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            System.out.println("AdvertHandler: onAdDismissedFullScreenContent");
            pendingShow = false;
          }
        });
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        System.out.println("AdvertHandler: onAdFailedToLoad");
        pendingShow = true;
      }
    });
  }
  /**
   * Both outcomes clear rewardedInterstitialLoading, which the reload task set on creation. This
   * lets the next readiness check or show start another load.
   */
  private void loadRewardedInterstitial() {
    RewardedInterstitialAd.load(activity, this.rewardedInterstitialUnitId,
        new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(RewardedInterstitialAd ad) {
            rewardedInterstitialLoading = false;
            rewardedInterstitialAd = ad;
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            rewardedInterstitialLoading = false;
            System.out.printf("Brightfield Ads: Admob Failed to load rewarded interstitial with error: %s\n",loadAdError.toString());
          }
        });
  }
  private void loadRewarded() {
    RewardedAd.load(activity, rewardedUnitId,
        new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
      @Override
      public void onAdLoaded(RewardedAd ad) {
        rewardedLoading = false;
        rewardedAd = ad;
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        rewardedLoading = false;
      }

    });
  }

  /**
   * When it fires, the task checks the cache again and skips the load if an ad arrived in the
   * meantime.
   */
  private class InterstitialReloadTask implements Ticker {
    @Override
    public void tick() {
      if (interstitialAd == null)
        loadInterstitial();
    }
  }
  private class RewardedInterstitialReloadTask implements Ticker {
    /**
     * The loading flag is raised when the task is created, not when it runs. Readiness checks
     * during the delay therefore schedule no second task.
     */
    RewardedInterstitialReloadTask() {rewardedInterstitialLoading = true;}
    @Override
    public void tick() {
      if (rewardedInterstitialAd == null)
        loadRewardedInterstitial();
    }
  }
  private class RewardedReloadTask implements Ticker {
    RewardedReloadTask() {rewardedLoading = true;}
    @Override
    public void tick() {
      if (rewardedAd == null)
        loadRewarded();
    }
  }

  /**
   * Reports true for a rewarded interstitial, while grantVideoReward reports false for a plain
   * rewarded ad. The boolean tells the caller which kind granted the reward.
   */
  private static void grantInterstitialReward(BoolCallback callback, RewardItem item) {
    System.out.println("Admob rewarded ad is rewarded");
    callback.onValue(true);
  }
  private static void grantVideoReward(BoolCallback callback, RewardItem item) {
    System.out.println("Admob rewarded ad is rewarded");
    callback.onValue(false);
  }
  @Override public void loadRewardedAds() {
    loadRewarded();
    loadRewardedInterstitial();
  }
  @Override public void onEvent(String event) {
  }
  @Override public void showInterstitial(boolean pointless) {
    // The reference is dropped right after show, so a later call waits for the reload. A reload is
    // scheduled after every call, 3000 later, whether or not an ad was shown.
    if (interstitialAd != null) {
      interstitialAd.show(activity);
      interstitialAd = null;
    }
    else
      pendingShow = true;
    Platform.instance.scheduleOnce(new InterstitialReloadTask(), 3000, true);
  }

  @Override
  public boolean consumePendingShow() {
    // Returns true at most once for each pending request, because the flag is cleared as it is
    // read.
    if (pendingShow) {
      pendingShow = false;
      return true;
    }
    else
      return false;
  }

  @Override public void showRewardedInterstitial(BoolCallback callback) {
    if (rewardedInterstitialAd != null) {
      rewardedInterstitialAd.show(activity, item -> FullscreenAdHandler.grantInterstitialReward(callback, item));
      rewardedInterstitialAd = null;
    }
    // Schedules a reload only when no load is in flight. Creating the reload task raises the
    // loading flag.
    if (!rewardedInterstitialLoading)
      Platform.instance.scheduleOnce(new RewardedInterstitialReloadTask(), 3000, true);
  }

  @Override
  public boolean isRewardedReady() {
    // When nothing is cached, the platform is online and no load is running, this starts a load
    // after 500. The result reflects only the current cache, so callers poll again later.
    if (rewardedAd == null && Platform.instance.isOnline() && !rewardedLoading)
      Platform.instance.scheduleOnce(new RewardedReloadTask(), 500, true);
    return rewardedAd != null;
  }

  @Override
  public void init(ConsentStrings listener) {
    this.listener = listener;
    loadInterstitial();
  }

  @Override
  public boolean isRewardedInterstitialReady() {
    if (rewardedInterstitialAd == null && Platform.instance.isOnline() && !rewardedInterstitialLoading)
      Platform.instance.scheduleOnce(new RewardedInterstitialReloadTask(), 500, true);
    return rewardedInterstitialAd != null;
  }

  @Override
  public void showRewarded(BoolCallback callback) {
    // A rewarded ad is shown only when a callback is given; without one, the ad stays cached.
    if (rewardedAd != null & callback != null) {
      rewardedAd.show(activity, item -> {
        FullscreenAdHandler.grantVideoReward(callback, item);
      });
      rewardedAd = null;
    }
    if (!rewardedLoading)
      Platform.instance.scheduleOnce(new RewardedReloadTask(), 3000, true);
}

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }
}
