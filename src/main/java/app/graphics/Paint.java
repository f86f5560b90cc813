package app.graphics;

/**
 * How shapes and text are drawn: colours, fill or stroke, stroke width, and the text's font,
 * size and alignment. The platform makes paints (Platform.instance.createPaint). A new paint
 * draws black, filled (PaintStyle.FILL), with a stroke width of 1, in the default font at
 * FontStyle.NORMAL, aligned LEFT and on the baseline, without outline, shadow or gradient.
 */
public interface Paint {
   /**
    * The colour shapes and text are drawn in.
    */
   void setColor(Color color);

   Color getColor();

   /**
    * The colour of the outline that Canvas.drawOutlinedText draws around the text; null for
    * none.
    */
   void setOutlineColor(Color color);

   /**
    * Null when no outline is set, as in a new paint.
    */
   Color getOutlineColor();

   /**
    * The colour of the shadow that Canvas.drawShadowedText draws behind the text; null for none.
    */
   void setShadowColor(Color color);

   /**
    * Canvas fill methods ignore it; the other shape methods follow it. FILL is the default.
    */
   void setStyle(PaintStyle style);

   /**
    * Width in pixels of stroked shapes and lines.
    */
   void setStrokeWidth(int width);

   int getStrokeWidth();

   void setLineStyle(LineStyle style);

   /**
    * Shapes are filled with a linear gradient from color1 at (x1, y1) to color2 at (x2, y2),
    * in place of the colour, until clearGradient.
    */
   void setGradient(Color color1, int x1, int y1, Color color2, int x2, int y2);

   /**
    * Shapes go back to the colour set with setColor.
    */
   void clearGradient();

   /**
    * Text size in pixels.
    */
   void setTextSize(int size);

   int getTextSize();

   /**
    * Horizontal anchor of drawn text: LEFT, CENTER or RIGHT of the given x.
    */
   void setAlign(Align align);

   /**
    * Vertical anchor of drawn text: TOP, CENTER or BOTTOM at the given y; any other value puts
    * the baseline there.
    */
   void setVerticalAlign(Align align);

   /**
    * Changes getStyleId, like size and font, because the style changes text width.
    */
   void setFontStyle(FontStyle style);

   /**
    * Selects the font family by name, one of Platform.instance.getAvailableFonts(); null or a
    * name the platform does not have gives the default font.
    */
   void setText(String fontName);

   /**
    * Width in pixels of text drawn with this paint.
    */
   int measureText(String text);

   /**
    * A number that changes whenever a setting that affects the size of text changes (size,
    * font, style), so callers can tell when a cached measurement is stale.
    */
   int getStyleId();
}
