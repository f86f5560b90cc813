/*
 * Mutable integer 2D point with Euclidean distance and linear interpolation.
 */
package app.widget;

public class Point
{
  public int x;
  public int y;
  
  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }
  
  public double distanceTo(Point other) {
    return Math.sqrt(Math.pow(x - other.x, 2.0D) + Math.pow(y - other.y, 2.0D));
  }
  
  /**
   * Each coordinate is truncated toward zero: from (0,0) towards (5,5) with factor 0.5 gives
   * (2,2).
   */
  public Point interpolate(Point other, double factor)
  {
    int newX = (int)(x + (other.x - x) * factor);
    int newY = (int)(y + (other.y - y) * factor);
    
    return new Point(newX, newY);
  }
  
  public int getX() { return x; }
  
  public int getY() {
    return y;
  }
  
  @Override
  public String toString()
  {
    return "WidgetPoint [x=" + x + ", y=" + y + "]";
  }
}
