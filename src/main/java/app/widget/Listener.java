/*
 * Completion callback: PointAnimation casts its animated widget to this type and calls onComplete
 * once the last step has run.
 */
package app.widget;

public abstract interface Listener
{
  public abstract void onComplete();
  
  public abstract boolean isRunning();
}
