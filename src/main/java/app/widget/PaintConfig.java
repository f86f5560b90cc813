/*
 * Prepares a fill paint in the base colour and a size of 6 dp converted to pixels, next to fixed
 * five-entry step tables whose first entry is -1. Platform.instance must be set before
 * construction, because both the field initialiser and the constructor use it.
 */
package app.widget;

import ads.core.Colors;
import ads.core.Platform;

import app.graphics.Paint;
import app.graphics.PaintStyle;

public class PaintConfig
{
  int size;
  private static final int[] widthSteps = { -1, 80, 40, 16, 4 };
  
  private static final double[] alphaSteps = { -1.0D, 0.6D, 0.82D,
    0.94D, 0.995D
    };
  private static final double[] scaleSteps = {-1.0D, 0.4D,
    0.7D, 0.95D, 1.2D };
  private static final double[] opacitySteps = {-1.0D, 0.75D, 0.5D,
    0.3D, 0.1D };
  private static final int[] areaSteps = { -1, 77, 250, 567, 1835 };
  private static final int[] squareSteps = {-1, 4, 9, 25, 225};
  /**
   * Created by the field initialiser, so it already exists when the constructor body sets its
   * colour and style.
   */
  private Paint canvas = Platform.instance.createPaint();
  
  public PaintConfig() {
    canvas.setColor(Colors.base);
    canvas.setStyle(PaintStyle.FILL);
    size = Platform.instance.getConfig().dpToPx(6);
  }
}
