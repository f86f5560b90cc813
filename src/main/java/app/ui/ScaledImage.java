/*
 * Shows one image scaled to the widget's size and centred, optionally framed by one or two
 * rectangular rings drawn inside its edges. setSize is the only place the image is loaded. There,
 * updateBitmap requests it at the widget size less ringPadding on each side, following scaleMode.
 * setRing sets that padding, so it must come before setSize to shrink the image.
 */
package app.ui;

import ads.core.Platform;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;

public class ScaledImage extends ClickableWidget {
    private int scaleMode = MODE_FIT_BOTH;

    protected Image bitmap;
    private String imagePath;
    private Paint ringPaint;
    private int innerRingWidth;
    private int outerRingWidth;
    private boolean ringEnabled;
    protected Color outerRingImage;
    protected Color innerRingImage;
    private int ringPadding;
    public static int MODE_FIT_WIDTH = 1, MODE_FIT_HEIGHT = 2, MODE_FIT_BOTH = 3;
    private String altPath;

    public ScaledImage(Widget parent, String imagePath) {
        super(parent);
        this.imagePath = imagePath;
    }

    public ScaledImage(Widget parent, String imagePath, Visitable visitable) {
        super(parent, visitable);
        this.imagePath = imagePath;
    }

    private void updateBitmap() {
        int wBitmap = width - ringPadding * 2; // Allow space for ring
        int hBitmap = height - ringPadding * 2;
        // Non-interactive widgets use altPath when one is present.
        String renderPath = (interactive || altPath == null ? imagePath : altPath);
        // Reloads only when there is no image or its size differs from the target.
        if (bitmap == null || wBitmap != bitmap.getWidth() || hBitmap != bitmap.getHeight()) {
            // Loads by height with -1 for width, then reloads by width with -1 for height if the
            // result is wider than a positive target width.
            if (scaleMode == MODE_FIT_WIDTH) {
                bitmap = Platform.instance.loadImage(renderPath, -1, hBitmap);
                if (wBitmap > 0 && bitmap.getWidth() > wBitmap) {
                    bitmap = Platform.instance.loadImage(renderPath, wBitmap, -1);
                }
            }
            else if (scaleMode == MODE_FIT_HEIGHT) {
                // Mirror of the branch above: width first, then height if the result is too tall.
                bitmap = Platform.instance.loadImage(renderPath, wBitmap, -1);
                if (hBitmap > 0 && bitmap.getHeight() > hBitmap) {
                    bitmap = Platform.instance.loadImage(renderPath, -1, hBitmap);
                }
            }
            else
                bitmap = Platform.instance.loadImage(renderPath, wBitmap, hBitmap);
        }
    }

    @Override public void draw(Canvas c) {
        drawBitmap(c, bitmap);
    }

    /**
     * The bitmap is rechecked on every resize, so a new path, scale mode or ring takes effect
     * here.
     */
    @Override public void setSize(int width, int height) {
        super.setSize(width, height);
        updateBitmap();
    }

    public void initPaint() {
        ringPaint = Platform.instance.createPaint();
        ringPaint.setStyle(PaintStyle.STROKE);
    }

    public void drawBitmap(Canvas c, Image b) {
        if (imagePath.equals("base/back.png")) {
            System.out.print("");
        }
        // Parent drawing goes first, so the image and rings lie over it.
        super.draw(c);
        int centerX = 0, centerY = 0;
        int wImage = b.getWidth();
        int hImage = b.getHeight();
        // Images smaller than the widget are centred on that axis; larger ones start at left or
        // top.
        if (wImage < width)
            centerX = (width - wImage) / 2;
        if (hImage < height)
            centerY = (height - hImage) / 2;

        c.drawImage(b, left + centerX, top + centerY);

        if (ringEnabled) {
            int lingHalfMargin = 0;
            if (innerRingImage != null) {
                // Each stroke rectangle is inset by half its width: a 4 px outer ring is drawn 2
                // px in and 4 px smaller.
                lingHalfMargin = outerRingWidth / 2;
                ringPaint.setStrokeWidth(outerRingWidth);
                ringPaint.setColor(outerRingImage);
                c.drawRect(left + lingHalfMargin, top + lingHalfMargin, width - outerRingWidth, height - outerRingWidth, ringPaint);

                // The inner ring is inset by outerRingWidth plus half its own width, just inside
                // the outer one.
                lingHalfMargin = innerRingWidth / 2;
                ringPaint.setStrokeWidth(innerRingWidth);
                ringPaint.setColor(innerRingImage);
                c.drawRect(left + outerRingWidth + lingHalfMargin, top + outerRingWidth + lingHalfMargin, width - outerRingWidth * 2 - innerRingWidth, height - outerRingWidth * 2 - innerRingWidth, ringPaint);
            }
            else {
                // A single ring uses the outer colour and width, placed by half of ringPadding.
                lingHalfMargin = ringPadding / 2;
                ringPaint.setColor(outerRingImage);
                ringPaint.setStrokeWidth(outerRingWidth);
                c.drawRect(left + lingHalfMargin, top + lingHalfMargin, width - ringPadding, height - ringPadding, ringPaint);
            }
        }
    }

    /**
     * Creates ringPaint, which drawing needs once rings are enabled, so it must precede
     * setRingEnabled(true).
     */
    public void setRing(int outerRingWidth, int innerRingWidth, Color outerRingImage, Color innerRingImage) {
        if (ringPaint == null) {
            initPaint();
        }
        this.outerRingWidth = outerRingWidth;
        this.innerRingWidth = innerRingWidth;
        this.outerRingImage = outerRingImage;
        this.innerRingImage = innerRingImage;
        this.ringPadding = outerRingWidth + innerRingWidth;
        ringPaint.setStrokeWidth(ringPadding);
        ringEnabled = true;
    }

    public void setImagePath(String imagePath) {
        // Compares references, so an equal string in another object still drops the bitmap; the
        // new image loads at the next setSize, and draw needs a bitmap before that.
        if (this.imagePath != imagePath) {
            this.bitmap = null;
            this.imagePath = imagePath;
        }
    }

    public void setRingEnabled(boolean ringEnabled) {
        this.ringEnabled = ringEnabled;
    }

    /**
     * Applied only when updateBitmap next reloads.
     */
    public final void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }
}
