/*
 * Callback that delivers a single boolean result.
 */
package ads.core;

public interface BoolCallback
{
   void onValue(boolean b);
}
