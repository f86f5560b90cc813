package adverts;

import banner.PreferenceKey;

/**
 * Makes banner handlers (com.weltevia.admob.BannerFactory).
 */
public interface Navigator {
  /** A banner handler that reports its loads and failures to listener. */
  PreferenceKey createBanner(banner.Navigator listener);
}
