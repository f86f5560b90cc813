/*
 * Draws an arrow as two filled bars on a canvas rotated 45 degrees about (x, y): a bar of half the
 * size to the left of the point and a full-size bar above it, each of the given thickness.
 */
package app.widget;

import app.graphics.Canvas;
import app.graphics.Paint;

public abstract class ArrowDrawer
{
  public ArrowDrawer() {}
  
  public static void drawArrow(Canvas canvas, int x, int y, int size, int thickness, boolean down, Paint paint)
  {
    canvas.save();
    canvas.rotate(45.0D, x, y);
    int headLength = size / 2;
    canvas.fillRect(x - headLength, y, headLength, thickness, paint);
    canvas.fillRect(x - thickness, y - size, thickness, size, paint);
    canvas.restoreClip();
  }
}
