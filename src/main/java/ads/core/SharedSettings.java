package ads.core;

/**
 * Settings shared by the app and the ad code, returned by getSettings.
 */
public interface SharedSettings
{
   /**
    * Also true for supporters; AndroidAdController never shows the banner while it is true.
    */
   boolean isPremium();

   boolean isSignedIn();

   /**
    * A stored time in milliseconds, or 0 when none is stored. CountdownView lengthens its
    * countdown by the days since then.
    */
   long getLastTimestamp();

   /**
    * Called once the ad SDK has finished initialising.
    */
   void markInitialized();

   /**
    * True when ads may be requested.
    */
   boolean isReady();
}
