package ads.core;

/**
 * Returned by the schedule calls. Cancelling stops a timer from firing again; a tick that is
 * already running is not interrupted.
 */
public interface TaskHandle
{
   /**
    * A repeating tick may call this on its own handle to stop itself, as ReadyWait does.
    */
   void cancel();
}
