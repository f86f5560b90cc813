/*
 * Manages two anchored adaptive banners in the activity's banner layout, one sized for portrait
 * and one for landscape. Each BannerSlot holds its precomputed size, a lazily created AdView, the
 * time of its last request and any pending retry. The constructor creates only the banner for the
 * current orientation. The other banner is created when the orientation changes or
 * showBannerForOrientation is called. After a failed load, a slot retries at most once per minute
 * unless an immediate reload is asked for. Load results are reported to the Navigator listener.
 */
package com.weltevia.admob;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.LinearLayout;

import ads.core.Config;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;

import app.activity.BaseActivity;
import app.games.GameCatalog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;

import ads.core.Canvas;
import banner.Navigator;
import banner.PreferenceKey;
import views.ViewIds;

public class BannerAdHandler implements PreferenceKey {
  Activity activity;
  Navigator listener;
  HashMap config;
  private final BannerSlot portraitSlot;
  private final BannerSlot landscapeSlot;
  private final LinearLayout container;
  private boolean wasVisible;

  /**
   * Deferred retry created by reloadBanner. Clearing reloadTask after the request lets the next
   * failure schedule a new retry.
   */
  private class BannerReloadTask implements Ticker {
    BannerSlot slot;
    BannerReloadTask(BannerSlot slot) {
      this.slot = slot;
    }
    @Override
    public void tick() {
      requestBanner(slot);
      slot.reloadTask = null;
    }
  }
  /**
   * Applies a visibility change from a scheduled task. setVisible uses it to hide the banner for
   * the other orientation.
   */
  private class BannerVisibilityTask implements Ticker {
    BannerSlot slot;
    boolean visible;
    BannerVisibilityTask(BannerSlot slot, boolean visible) {
      this.slot = slot;
      this.visible = visible;
    }
    @Override
    public void tick() {
      slot.adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
  /**
   * Per-orientation banner state. adView stays null until loadBanner creates it. sizeSet makes
   * requestBanner apply adSize only on the slot's first request.
   */
  private class BannerSlot {
    private final boolean portrait;
    private final AdSize adSize;
    private AdView adView;
    private TaskHandle reloadTask;
    private long lastLoadTime;
    private boolean sizeSet;
    BannerSlot(boolean portrait) {
      this.portrait = portrait;
      // The size is fixed at construction, even while the device is in the other orientation,
      // because buildAdSize swaps width and height in that case.
      this.adSize = buildAdSize(portrait);
      Config screenConfig = Platform.instance.getConfig();
      int pixelWidth = adSize.getWidthInPixels(activity);
      int pixelHeight = adSize.getHeightInPixels(activity);
      int dip = screenConfig.pxToDpY(pixelHeight);
      System.out.printf("AdvertHandler P: %s Pixels: %d x %d DPI: %d\n", adSize, pixelWidth, pixelHeight, dip);
      // Stores the banner's pixel width and height in the shared Config: in pxFromDpY and
      // pxFromDpX for the portrait slot, and in dpFromPxY and layoutTable for the landscape slot.
      if (portrait) {
        screenConfig.pxFromDpY = pixelWidth;
        screenConfig.pxFromDpX = pixelHeight;
      }
      else {
        screenConfig.dpFromPxY = pixelWidth;
        screenConfig.layoutTable = pixelHeight;
      }
    };
  }

  public BannerAdHandler(Activity activity, HashMap config, Navigator listener) {
    this.activity = activity;
    this.config = config;
    this.listener = listener;
    this.container = (LinearLayout) activity.findViewById(ViewIds.bannerLayout);
    portraitSlot = new BannerSlot(true);
    landscapeSlot = new BannerSlot(false);
    loadBanner(isPortrait() ? portraitSlot : landscapeSlot);
  }
  /**
   * Creates a fresh AdView, adds it to the container and sends the first request. Each caller
   * first checks that adView is null.
   */
  private void loadBanner(BannerSlot slot) {
    AdView adView = new AdView(this.activity);
    slot.adView = adView;
    this.container.addView(adView);
    String unitId;
    if (GameCatalog.debug)
      unitId = "ca-app-pub-3940256099942544/6300978111";
    else
      unitId = (String) config.get(slot.portrait ? "Banner_Portrait_Ad_Unit" : "Banner_Landscape_Ad_Unit");
    adView.setAdUnitId(unitId);
    System.out.printf("Brightfield Ads: Using %s banner ad unit:%s\n", slot.portrait ? "portrait" : "landscape", unitId);

    adView.setAdListener(new AdListener() {
      @Override
      public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.
      }

      @Override
      // Code to be executed when an ad request fails.
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Asks for a non-immediate reload. It retries at once if the last request was over a
        // minute ago; otherwise it waits out the rest of that minute.
        reloadBanner(slot.portrait, false);
        listener.onBannerFailed(loadAdError.getMessage(), slot.portrait);
      }

      @Override
      public void onAdImpression() {
        // Code to be executed when an impression is recorded for an ad.
      }

      @Override
      public void onAdLoaded() {
        listener.onBannerLoaded(slot.portrait);
      }

      @Override
      // Code to be executed when an ad opens an overlay that
      // covers the screen.
      public void onAdOpened() {
      }

      @Override
      // Code to be executed when the user is about to return
      // to the app after tapping on an ad.
      public void onAdClosed() {
      }
    });
    requestBanner(slot);
  }

  /**
   * An immediate reload cancels any pending retry and requests now. Otherwise nothing happens
   * while a retry is already pending. With none pending, it requests at once if more than 60000 ms
   * have passed since lastLoadTime, or else schedules a retry for the remaining time. For example,
   * 45000 ms elapsed schedules a retry in 15000. Slots without an AdView are ignored.
   */
  private void reloadBanner(boolean portrait, boolean immediate) {
    BannerSlot slot = portrait ? portraitSlot : landscapeSlot;
    if (slot.adView == null)
      return;
    System.out.println("Advert: ReloadBanner requested");
    if (immediate) {
      if (slot.reloadTask != null) {
        slot.reloadTask.cancel();
        slot.reloadTask = null;
      }
      requestBanner(slot);
    }
    else if (slot.reloadTask == null) {
      long elapsed = System.currentTimeMillis() - slot.lastLoadTime;
      if (elapsed > 60000)
        requestBanner(slot);
      else
        slot.reloadTask = Platform.instance.scheduleOnce(new BannerReloadTask(slot), (int)(60000-elapsed), true);
    }
  }

  private AdSize buildAdSize(boolean portrait) {
    // First determine the device width
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float widthPixels;
    boolean runningPortrait = isPortrait();
    // When the slot's orientation matches the current one, the screen width is the banner width.
    // Otherwise the screen height is used in its place.
    if ((runningPortrait && portrait) || (!runningPortrait && !portrait))
      widthPixels = outMetrics.widthPixels;
    else
      widthPixels = outMetrics.heightPixels;
    float density = outMetrics.density;

    // Width taken off for a display cutout, or -1 when there is none
    int reduction = -1;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
      if (cutout != null) {
        if (portrait) {
          // In the portrait slot, the reduction is twice the top inset when running in portrait,
          // or twice the larger side inset in landscape. It is capped at one seventh of the width.
          // For example, a width of 1080 and a top inset of 80 give min(154, 160) = 154.
          int heightReduction = 2 * (runningPortrait ? cutout.getSafeInsetTop() : Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
          reduction = Math.min((int) widthPixels / 7, heightReduction);
        } else {
          // In the landscape slot, the reduction is twice the larger of one inset and its
          // difference from the opposite inset, capped at one fourteenth of the width. For
          // example, insets of 100 and 0 with a width of 2400 give min(171, 200) = 171.
          int sideMargin2 = runningPortrait ? cutout.getSafeInsetBottom() : cutout.getSafeInsetLeft();
          int shiftedImage = runningPortrait ? cutout.getSafeInsetTop() : cutout.getSafeInsetRight();
          reduction = 2 * Math.max(shiftedImage, Math.abs(shiftedImage - sideMargin2));
          reduction = Math.min((int) widthPixels / 14, reduction);
        }
        // Whenever a cutout exists, this replaces the -1 marker with a reduction of zero or more.
        reduction = Math.max(0, reduction);
      }
    }
    int adWidth;
    if (reduction == -1) {
      // The adaptive size methods take the width in density-independent pixels. For example, (1080
      // - 154) / 2.625 = 352.76 becomes 352.
      adWidth = (int) (widthPixels / density);
      System.out.printf("adWidth is: %d and has no cutoff\n", adWidth);
    }
    else {
      adWidth = (int) ((widthPixels - reduction) / density);
      System.out.printf("adWidth is: %d with cutoff %d\n", adWidth, reduction);
    }
    return portrait ? AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth) : AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(activity, adWidth);
  }

  @Override
  public void onDataReceived(Canvas canvas) {

  }

  @Override
  public void onOrientationChanged(int viewportWidthPixels, int viewportHeightPixels) {
    boolean portrait = isPortrait();
    // wasVisible holds the orientation last switched to, with true meaning portrait. It starts
    // false, so the first portrait notice shows the portrait banner.
    if (portrait != wasVisible) {
      BannerSlot slot = portrait ? portraitSlot : landscapeSlot;
      if (slot.adView == null)
        loadBanner(slot);
      slot.adView.setVisibility(View.VISIBLE);
      BannerSlot other = portrait ? landscapeSlot : portraitSlot;
      if (other.adView != null)
        other.adView.setVisibility(View.GONE);
      wasVisible = portrait;
    }
  }

  @Override
  public void showBannerForOrientation() {
    boolean portrait = isPortrait();
    BannerSlot slot = portrait ? portraitSlot : landscapeSlot;
    // If the slot has no AdView, we create it now
    if (slot.adView == null) {
      // Runs only when the current orientation has no AdView. It hides the other banner before
      // creating this one.
      BannerSlot old = !portrait ? portraitSlot : landscapeSlot;
      if (old.adView != null)
        old.adView.setVisibility(View.GONE);
      loadBanner(slot);
    }
  }

  private boolean isPortrait() {
    return ((BaseActivity)activity).isPortrait();
  }

  @Override
  public boolean isVisible() {
    BannerSlot slot = isPortrait() ? portraitSlot : landscapeSlot;
    return slot.adView != null && slot.adView.getVisibility() == View.VISIBLE;
  }

  @Override
  public int getHeight() {
    return 0;
  }

  @Override
  public void loadAd() {
    // Reloads both orientations now. reloadBanner skips any slot that has no AdView.
    reloadBanner(true, true);
    reloadBanner(false, true);
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible)
      System.out.print("");
    boolean portrait = isPortrait();
    // The other orientation's banner is hidden by a task scheduled shortly after, while the
    // current banner's visibility is set directly.
    BannerSlot slot = portrait ? landscapeSlot : portraitSlot;
    if (slot.adView != null)
      Platform.instance.scheduleOnce(new BannerVisibilityTask(slot, false), 10, true);
    slot = portrait ? portraitSlot: landscapeSlot;
    if (slot.adView != null)
      slot.adView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void requestBanner(BannerSlot slot) {
    // Requests are dropped while the settings are not ready. lastLoadTime only moves when a
    // request is really sent, so the one-minute throttle counts from actual requests.
    if (Platform.instance.getSettings().isReady()) {
      AdRequest adRequest =
        new AdRequest.Builder()
          .build();
      if (!slot.sizeSet) {
        slot.adView.setAdSize(slot.adSize);
        slot.sizeSet = true;
      }
      slot.adView.loadAd(adRequest);
      slot.lastLoadTime = System.currentTimeMillis();
      System.out.println("Advert: ReloadBanner executed");
    }
  }

  @Override
  public void onResize(int screenWidth, int screenHeight) {
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onDestroy() {

  }

}
