package ads.core;

/**
 * Host platform as reported by getOsType. Layout and click handling branch on IOS and ANDROID.
 */
public enum OsType
{
   ANDROID,
   IOS,
   SWING,
   WEB,
   APP_ENGINE,
   STAND_ALONE
}
