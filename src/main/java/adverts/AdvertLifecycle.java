package adverts;

import android.app.Application;

import ads.core.AdvertCallbacks;
import ads.core.Canvas;

/**
 * Starts the ad SDK (com.weltevia.admob.AdvertService) and, with callbacks attached, shows app
 * open ads when the app returns to the foreground.
 */
public interface AdvertLifecycle {
  /** Passes on the level of a memory warning (ComponentCallbacks2.onTrimMemory). */
  void onMemoryLevel(int level);

  /** Starts the SDK; completion marks Platform.instance.getSettings() initialized. */
  void start(Canvas canvas);

  /** With non-null callbacks, app open ads are shown on each return to the foreground. */
  void attach(Application application, AdvertCallbacks callbacks);
}
