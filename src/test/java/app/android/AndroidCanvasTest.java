/*
 * Draws through AndroidCanvas and AndroidPaint onto a white 200 x 100 bitmap, using Robolectric's
 * native graphics, and checks which pixels changed. It covers fillRect with a stroke style, text
 * hung below its y under top alignment, text set on a given baseline, and drawTextCentered.
 */
package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Paint;
import app.graphics.PaintStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidCanvasTest {

    /**
     * Counts non-white pixels in the half-open box x0..x1, y0..y1. Antialiased edges count too,
     * which is why the tests compare against thresholds rather than exact totals.
     */
    private static int countColored(Bitmap bitmap, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (bitmap.getPixel(x, y) != 0xFFFFFFFF) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void textAndFilledRectChangeThePixelsWhereDrawn() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        Canvas canvas = new AndroidCanvas(new android.graphics.Canvas(bitmap));

        Paint rectPaint = new AndroidPaint();
        rectPaint.setColor(new Color(255, 255, 0, 0));
        rectPaint.setStyle(PaintStyle.STROKE);
        // The arguments are x, y, width and height. The asserts find red at (25, 20) and white at
        // x = 45 and at y = 35, so the rect spans 10 to 40 across and 10 to 30 down.
        canvas.fillRect(10, 10, 30, 20, rectPaint);

        Paint textPaint = new AndroidPaint();
        textPaint.setColor(new Color(255, 0, 0, 255));
        textPaint.setTextSize(30);
        textPaint.setVerticalAlign(Align.TOP);
        canvas.drawText("HELLO", 100, 50, textPaint);

        // Filled despite the stroke style, and only inside its bounds.
        assertEquals(0xFFFF0000, bitmap.getPixel(25, 20));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(45, 20));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(25, 35));
        // The text hangs below y = 50 and starts at x = 100.
        assertTrue(countColored(bitmap, 100, 50, 200, 100) > 50);
        // The band from y = 0 to 48 stays blank, which leaves a 2-pixel margin above the text's
        // top at y = 50.
        assertEquals(0, countColored(bitmap, 50, 0, 200, 48));
        // Nothing is drawn left of x = 98 below y = 50, a 2-pixel margin before the text starts.
        assertEquals(0, countColored(bitmap, 50, 50, 98, 100));
    }

    @Test
    public void textWithoutAPaintStandsOnItsBaselineAndCenteredTextAroundIt() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        Canvas canvas = new AndroidCanvas(new android.graphics.Canvas(bitmap));
        Paint textPaint = new AndroidPaint();
        textPaint.setColor(new Color(255, 0, 0, 255));
        textPaint.setTextSize(30);
        textPaint.setVerticalAlign(Align.CENTER);
        canvas.setTextPaint(textPaint);

        // The caller gives the baseline: capitals stand above y = 50, whatever the vertical align.
        canvas.drawText("HELLO", 10, 50);
        assertTrue(countColored(bitmap, 0, 0, 100, 50) > 50);
        // Rows below y = 52 stay blank: HELLO has no descenders, so only rows within 2 pixels of
        // the baseline may be touched.
        assertEquals(0, countColored(bitmap, 0, 52, 100, 100));

        // drawTextCentered puts their middle on y = 50.
        canvas.drawTextCentered("HELLO", 110, 50);
        // Both 20-pixel bands around y = 50 hold ink, so the glyphs straddle that line.
        assertTrue(countColored(bitmap, 100, 30, 200, 50) > 20);
        assertTrue(countColored(bitmap, 100, 50, 200, 70) > 20);
    }
}
