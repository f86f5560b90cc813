package banner;

/**
 * Hears how a banner request ended; portrait tells which orientation's banner it was.
 */
public interface Navigator {
  void onBannerLoaded(boolean portrait);

  /**
   * Each orientation reports on its own, so one failure says nothing about the other banner.
   */
  void onBannerFailed(String message, boolean portrait);
}
