/*
 * Animates a widget from one widget's bounds to another's on a repeating platform task, drawing
 * that widget while it is installed as the game view's listener. start snapshots both sets of
 * bounds, schedules tick with duration as the repeat argument, and registers itself. Each tick
 * moves the position linearly towards the target and the size linearly from the source size to the
 * target size, then asks for a redraw. After the last moving step, the next tick cancels the task,
 * sets the widget's enabled state, calls its onComplete, unregisters the listener and refreshes;
 * the widget must therefore also implement Listener.
 */
package app.widget;

import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Canvas;
import app.screen.Events;
import app.ui.Widget;

public class PointAnimation implements app.games.Listener, Ticker
{
  private Widget sourceRect;
  /**
   * True only with the five-argument constructor. In that case the widget is first placed on
   * fromRect's bounds and ends enabled; otherwise it ends disabled.
   */
  private boolean usesFromRect;
  private Widget fromRect;
  private Widget toRect;
  private int fromX;
  private int fromY;
  private int toX;
  private int toY;
  private int fromWidth;
  private int fromHeight;
  private int toWidth;
  private int toHeight;
  private TaskHandle animator;
  private int duration;
  private int totalSteps;
  private int step;
  
  public PointAnimation(Widget from, Widget to, int duration, int steps)
  {
    sourceRect = from;
    fromRect = from;
    toRect = to;
    this.duration = duration;
    totalSteps = steps;
    usesFromRect = false;
  }
  
  @Override
  public void setSize(int width, int height) {}
  
  public PointAnimation(Widget from, Widget fromRect, Widget toRect, int duration, int steps)
  {
    sourceRect = from;
    this.fromRect = fromRect;
    this.toRect = toRect;
    this.duration = duration;
    totalSteps = steps;
    usesFromRect = true;
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    sourceRect.draw(canvas);
  }
  
  @Override
  public void relayout(int x, int y) {}
  
  public void start()
  {
    animator = Platform.instance.scheduleRepeating(this, duration, true);
    // Bounds are read here rather than in the constructor, so moves of fromRect or toRect after
    // start are not followed.
    fromX = fromRect.left;
    fromY = fromRect.top;
    fromWidth = fromRect.width;
    fromHeight = fromRect.height;
    toX = toRect.left;
    toY = toRect.top;
    toWidth = toRect.width;
    toHeight = toRect.height;
    step = 1;
    if (usesFromRect) {
      sourceRect.setSize(fromWidth, fromHeight);
      sourceRect.setLocation(fromX, fromY);
    }
    Events.Tracker.getGameView().setListener(this);
  }
  
  @Override
  public void tick()
  {
    // step starts at 1, so with totalSteps 4 there are four moving ticks and the fifth tick
    // finishes.
    if (step > totalSteps) {
      animator.cancel();
      sourceRect.setEnabled(usesFromRect);
      ((Listener)sourceRect).onComplete();
      Events.Tracker.getGameView().setListener(null);
      Events.Tracker.refresh();
    } else {
      // position moves towards the target, size shrinks/grows linearly with the remaining steps
      int x = fromX + (toX - fromX) * step / totalSteps;
      // When step equals totalSteps, the position lands exactly on toX and toY.
      int y = fromY + (toY - fromY) * step / totalSteps;
      // Example with fromWidth 100, toWidth 40 and totalSteps 4: step 1 gives 40 + 60 * 3 / 4 =
      // 85, and step 4 gives exactly 40, with integer division truncating each value.
      int width = toWidth + (fromWidth - toWidth) * (totalSteps - step) / totalSteps;
      int height = toHeight + (fromHeight - toHeight) * (totalSteps - step) / totalSteps;
      sourceRect.setSize(width, height);
      sourceRect.setLocation(x, y);
      step += 1;
      Events.Tracker.scheduleRedraw();
    }
  }
}
