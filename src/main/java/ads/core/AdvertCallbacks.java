package ads.core;

/**
 * What the ad SDK start-up asks of the app about app open ads: whether to show one when the app
 * returns to the foreground, and that one was closed.
 */
public interface AdvertCallbacks
{
   /**
    * Asked on each return to the foreground; false skips the app open ad that time.
    */
   boolean shouldShowOnForeground();

   void onAppOpenDismissed();
}
