/*
 * Keeps at most one app open ad and shows it on request. When an ad is cached, showAd displays it.
 * When none is cached, showAd starts a load and counts the miss instead. When a show ends, by
 * dismissal or failure, the cached ad is cleared, the caller's callback runs and the next ad is
 * requested. The loading and showing flags prevent overlapping loads and double shows.
 */
package com.weltevia.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.core.Platform;

import app.screen.Events;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashMap;

import app.games.GameCatalog;

/** Loads and shows app open ads. */
public class AppOpenAdManager {

  private static final String LOG_TAG = "AppOpenAdManager";

  private AppOpenAd appOpenAd = null;
  private boolean loading = false;
  private boolean showing = false;
  private int failedShowCount;
  private String adUnitId;

  /**
   * When GameCatalog.debug is set, a fixed unit id is used. Otherwise the id is read from the
   * AppOpen_Ad_Unit config entry.
   */
  public AppOpenAdManager(HashMap config) {
    if (GameCatalog.debug)
      adUnitId = "ca-app-pub-3940256099942544/3419835294";
    else
      adUnitId = (String)config.get("AppOpen_Ad_Unit");
   }
  /** Interface definition for a callback to be invoked when an app open ad is complete. */
  public interface AppOpenCallback {
    void onDismissed();
  }

  private boolean isAdAvailable() {
    return appOpenAd != null;
  }

  private void requestAd(Context context) {
    // Skips the request while a load is in flight or an ad is cached. Both load outcomes clear
    // loading, so after a failed load the next showAd can try again.
    if (!loading && !isAdAvailable()) {
      loading = true;
      AdRequest request = new AdRequest.Builder().build();
      AppOpenAd.load(
        context, adUnitId, request,
          new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
              Log.d(LOG_TAG, "AdvertHandler: An App Open ad was loaded.");
              appOpenAd = ad;
              loading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
              Log.d(LOG_TAG, "AdvertHandler: App Open failed to load: " + loadAdError.getMessage());
              loading = false;
            }
          });
    }
  }
  public boolean isShowing() {
    return showing;
  }
  public void showAd(final Activity activity, final AppOpenCallback callback) {
    if (showing) {
      Log.d(LOG_TAG, "AdvertHandler: The app open ad is already showing.");
      return;
    }
    if (!isAdAvailable()) {
      Log.d(LOG_TAG, "AdvertHandler: The app open ad is not ready yet.");
      requestAd(activity);
      // For non-premium users, the second miss and every later one enable the engine's toggle
      // button, because the count is never reset. For example, the first miss sets failedShowCount
      // to 1 and does nothing more. The second sets it to 2 and enables the button.
      if (!Platform.instance.getSettings().isPremium()) {
        failedShowCount += 1;
        if (failedShowCount > 1)
          Platform.instance.getEngine().getToggleButton().setEnabled(true);
      }
      return;
    }
    appOpenAd.setFullScreenContentCallback(
      new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          Log.d(LOG_TAG, "AdvertHandler: Ad dismissed fullscreen content.");
          appOpenAd = null;
          showing = false;
          callback.onDismissed();
          requestAd(activity);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          Log.d(LOG_TAG, adError.getMessage());
          appOpenAd = null;
          showing = false;
          callback.onDismissed();
          requestAd(activity);
        }

        @Override
        public void onAdShowedFullScreenContent() {
          // Called when fullscreen content is shown.
          Log.d(LOG_TAG, "AdvertHandler: Ad showed fullscreen content.");
        }
      });
    // Set before show, so further foreground events return early until a dismissal or a failed
    // show clears the flag.
    showing = true;
    appOpenAd.show(activity);
  }
}
