package app.graphics;

/**
 * The surface widgets draw on, implemented by the platform. Coordinates are pixels. Methods that
 * take a Paint draw with it; "fill" and "stroke" methods and drawText without a Paint use the
 * paints set with setFillPaint, setStrokePaint and setTextPaint. A fill method fills whatever
 * the paint's style; other shape methods follow the paint's style.
 */
public interface Canvas {
   /**
    * The three paints set here serve the fill, stroke and paint-less text methods.
    */
   void setFillPaint(Paint paint);

   void setStrokePaint(Paint paint);

   /**
    * drawText without a Paint uses only this paint's horizontal align. drawTextCentered also uses
    * its vertical align.
    */
   void setTextPaint(Paint paint);

   /**
    * Draws text anchored at (x, y) as the paint's align and vertical align say.
    */
   void drawText(String text, int x, int y, Paint paint);

   /**
    * Draws text with the text paint, its baseline at y and anchored at x as the paint's align
    * says; callers place the baseline themselves (about 0.375 of the text size below a centre).
    */
   void drawText(String text, int x, int y);

   /**
    * Draws text with the text paint anchored at (x, y) as its align and vertical align say.
    */
   void drawTextCentered(String text, int x, int y);

   /**
    * Like drawText, with an outline of the paint's outline colour around the letters.
    */
   void drawOutlinedText(String text, int x, int y, Paint paint);

   /**
    * Like drawText without a Paint (baseline at y), with an outline around the letters.
    */
   void drawOutlinedText(String text, int x, int y);

   /**
    * Like drawText, with a shadow of the paint's shadow colour behind the letters.
    */
   void drawShadowedText(String text, int x, int y, Paint paint);

   /**
    * Draws the image with its top-left corner at (x, y), at its own size.
    */
   void drawImage(Image image, int x, int y);

   /**
    * Draws the image scaled to width by height; paint may be null.
    */
   void drawScaledImage(Image image, int x, int y, int width, int height, Paint paint);

   /**
    * This is not a fill method, so a FILL paint, the default, fills the rectangle rather than
    * outlining it.
    */
   void drawRect(int x, int y, int width, int height, Paint paint);

   void fillRect(int x, int y, int width, int height, Paint paint);

   /**
    * Uses the paint set with setFillPaint, and fills whatever that paint's style is.
    */
   void fillRect(int x, int y, int width, int height);

   /**
    * A rectangle with corners rounded by the radii rx and ry.
    */
   void drawRoundRect(int x, int y, int width, int height, int rx, int ry, Paint paint);

   /**
    * Uses the fill paint, while strokeRoundRect uses the stroke paint.
    */
   void fillRoundRect(int x, int y, int width, int height, int rx, int ry);

   void strokeRoundRect(int x, int y, int width, int height, int rx, int ry);

   /**
    * The oval inside the rectangle.
    */
   void drawOval(int x, int y, int width, int height, Paint paint);

   /**
    * A fill method: it fills even with a paint whose style is not FILL.
    */
   void fillOval(int x, int y, int width, int height, Paint paint);

   /**
    * The part of the oval inside the rectangle from startAngle through sweepAngle degrees,
    * clockwise from three o'clock; filled, it is a pie slice.
    */
   void drawArc(int x, int y, int width, int height, int startAngle, int sweepAngle, Paint paint);

   /**
    * Drawn with the paint's stroke width.
    */
   void drawLine(int x1, int y1, int x2, int y2, Paint paint);

   /**
    * Saves the current clip and transform, then limits drawing to the rectangle as well; undone
    * by restoreClip.
    */
   void clipRect(int x, int y, int width, int height);

   /**
    * Saves the current clip and transform; undone by restoreClip.
    */
   void save();

   /**
    * Returns to the clip and transform saved by the last clipRect or save.
    */
   void restoreClip();

   /**
    * Rotates what is drawn next by degrees, clockwise, about (x, y).
    */
   void rotate(double degrees, int x, int y);
}
