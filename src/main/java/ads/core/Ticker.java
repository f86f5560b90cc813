package ads.core;

/**
 * Work run by a timer from scheduleOnce or scheduleRepeating. A repeating timer calls tick until
 * its TaskHandle is cancelled.
 */
public interface Ticker
{
   void tick();
}
