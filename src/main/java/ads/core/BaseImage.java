package ads.core;

/**
 * The activity's ad controller (on Android, app.android.AndroidAdController): refreshed each time
 * the activity resumes and destroyed with it.
 */
public interface BaseImage
{
   /**
    * Called on each resume; AndroidAdController re-places the banner then, forcing visibility on.
    */
   void refresh();

   void destroy();
}
