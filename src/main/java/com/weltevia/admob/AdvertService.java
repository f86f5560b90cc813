/*
 * Starts the Mobile Ads SDK and an AdsInitializer, and, once callbacks are attached, shows an app
 * open ad each time the whole process returns to the foreground. attach registers this object for
 * per-activity and process lifecycle events. The activity events keep currentActivity on the
 * newest created or started activity, which is where the ad is shown. AppOpenAdManager loads and
 * shows the ad, and its dismissal is passed back through AdvertCallbacks.
 */
package com.weltevia.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.core.AdvertCallbacks;
import ads.core.Canvas;
import ads.core.Platform;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.HashMap;

import adverts.AdvertLifecycle;

public class AdvertService implements AdvertLifecycle, Application.ActivityLifecycleCallbacks, LifecycleObserver {
  Activity activity;
  HashMap config;
  Application application;
  private AdvertCallbacks callbacks;
  private Activity currentActivity;
  AppOpenAdManager appOpenManager;
  AdsInitializer initializer;

  public AdvertService(Activity activity, HashMap config) {
    this.activity = activity;
    this.config = config;
    this.currentActivity = activity;
  }

  /**
   * Runs from the completion listener passed to MobileAds.initialize in start; the status itself
   * is not inspected.
   */
  private static void onInitialized(InitializationStatus initializationStatus) {
    Platform.instance.getSettings().markInitialized();
  }


  @Override
  public void onMemoryLevel(int level) {
    initializer.onMemoryLevel(level);
  }

  @Override
  public void start(Canvas canvas) {
    // Initialize the Google Mobile Ads SDK.
    MobileAds.initialize(this.activity, status -> onInitialized(status));
    // The initializer is only created here, so onMemoryLevel needs start to have run first.
    initializer = new AdsInitializer();
    initializer.start(this.activity, canvas);
  }

  @Override
  public void attach(Application application, AdvertCallbacks callbacks) {
    this.application = application;
    this.callbacks = callbacks;
    // If we are attaching callbacks, we will be showing app open ads
    if (callbacks != null) {
      // With null callbacks nothing is registered, so no manager is created and the lifecycle
      // handlers below are never invoked.
      appOpenManager = new AppOpenAdManager(config);
      application.registerActivityLifecycleCallbacks(this);
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
  }
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  protected void onMoveToForeground() {
    // The process-level ON_START fires when the app as a whole comes to the foreground, not for
    // each activity.
    if (callbacks.shouldShowOnForeground())
      showAppOpenAd(currentActivity);
  }
  private void showAppOpenAd(Activity activity) {
    appOpenManager.showAd(activity, new AppOpenAdManager.AppOpenCallback() {
      @Override
      public void onDismissed() {
        callbacks.onAppOpenDismissed();
      }
    });
  }
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Activities reported while an ad is showing are not recorded, so currentActivity stays the
    // one the ad was shown over.
    if (!this.appOpenManager.isShowing())
      currentActivity = activity;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (!this.appOpenManager.isShowing())
      currentActivity = activity;
  }

  @Override
  public void onActivityDestroyed(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
