package banner;

import ads.core.Canvas;

/**
 * A banner (com.weltevia.admob.BannerAdHandler): one banner view per orientation, in the
 * activity's banner container (views.ViewIds.bannerLayout).
 */
public interface PreferenceKey {
  void onDataReceived(Canvas canvas);

  /**
   * Sizes are in pixels, like onResize.
   */
  void onOrientationChanged(int viewportWidthPixels, int viewportHeightPixels);

  /** Makes sure the current orientation has its banner view, creating and loading it if not. */
  void showBannerForOrientation();

  boolean isVisible();

  int getHeight();

  /** Requests both orientations' banners again now. */
  void loadAd();

  void setVisible(boolean visible);

  void onResize(int screenWidth, int screenHeight);

  /**
   * Follow the activity's lifecycle: onResume and onPause pair up, and onDestroy comes last.
   */
  void onResume();

  void onPause();

  void onDestroy();
}
