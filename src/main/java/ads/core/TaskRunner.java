/*
 * Runs a Runnable; PurchaseManager sends its listener notifications through it.
 */
package ads.core;

public interface TaskRunner
{
   void run(Runnable r);
}
