/*
 * Listener told when the platform's online state changes.
 */
package ads.core;

public interface Focusable
{
   void onStateChanged(boolean online);
}
