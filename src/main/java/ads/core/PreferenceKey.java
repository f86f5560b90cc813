package ads.core;

/**
 * The ad service, returned by getBilling: start-up of the ad SDK, the rewarded ads offered for
 * coins and the interstitials shown around games (on Android, com.weltevia.admob.AdsManager).
 * The store and the supporter subscription are getAccount's. Parameters typed Object take the
 * calling screen.
 */
public interface PreferenceKey
{
   /**
    * True once the ad SDK has finished starting.
    */
   boolean isInitialized();

   /**
    * True while a start is under way and has not finished; isInitialized stays false meanwhile.
    */
   boolean isInitializing();

   /**
    * Starts the ad SDK, or starts it again when it has not finished.
    */
   void retryInit();

   /**
    * True when a rewarded video can be played now. Asking also starts loading one when none is
    * loaded or loading.
    */
   boolean isConnected();

   /**
    * Plays a rewarded video; callback hears the reward with false.
    */
   void playRewardedAd(Scorer callback, String placement);

   /**
    * Shown after a countdown that the player did not cancel: a rewarded interstitial when one is
    * loaded (callback hears true), else a rewarded video.
    */
   void showAutoRewardedAd(Scorer callback, String placement);

   /**
    * True when an interstitial is loaded and may be shown to this player now.
    */
   boolean isInterstitialReady();

   /**
    * Shows the loaded interstitial; next, when not null, is the screen to show behind it.
    */
   void showInterstitial(Object next);

   /**
    * game is the calling screen, like every other Object parameter here.
    */
   void onGameStarted(Object game);

   /**
    * While suspended, no interstitial or app open ad is shown.
    */
   void setSuspended(boolean suspended);

   /**
    * Returns false when no offer wall can be shown.
    */
   boolean showOfferWall(Object owner, String placement, int mode);

   void showSupporterOffer();
}
