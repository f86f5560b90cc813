/*
 * Mutable width and height pair with public fields.
 */
package app.widget;

public class Size
{
  public int width;
  public int height;
  
  public Size(int initialWidth, int initialHeight) {
    width = initialWidth;
    height = initialHeight;
  }
}
