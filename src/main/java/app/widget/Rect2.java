/*
 * Axis-aligned rectangle whose contains test includes the left and top edges but excludes the
 * right and bottom edges.
 */
package app.widget;

public class Rect2
{
  public int x;
  public int y;
  public int width;
  public int height;
  
  public boolean contains(int px, int py) {
    return (px >= x) && (px < x + width) && (py >= y) && (py < y + height);
  }
}
