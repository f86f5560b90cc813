package ads.core;

/**
 * The host's background services, returned by getServices and driven by the activity lifecycle.
 */
public interface Services
{
   void initialize();

   void onStart();

   void onResume();

   void onPause();

   void onStop();

   void onDestroy();
}
