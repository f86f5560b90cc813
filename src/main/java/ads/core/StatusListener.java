/*
 * Receives enable, reset and focus-change notifications.
 */
package ads.core;

public interface StatusListener
{
   void onEnabled(boolean connected);

   void onReset();

   void onFocus(boolean hasFocus);
}
