/*
 * Puts an android.graphics.Canvas behind the app's Canvas interface, turning int rectangles and
 * platform paints into Android draw calls. Three default paints for fill, stroke and text serve
 * the calls without a Paint argument, and the setters swap them. One RectF and one Rect are reused
 * for the bounds of each shape call. Outlined and shadowed text is drawn in two passes: the paint
 * is changed for the first pass and then restored. clipRect and save push a canvas save counted in
 * saves, and restoreClip pops only those, so each clip or save needs its own restoreClip on the
 * same Android canvas.
 */
package app.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;

/**
 * Draws onto an android.graphics.Canvas. Every Paint handed in must come from the platform
 * (AndroidPaint); Images are AndroidImages.
 */
public class AndroidCanvas implements Canvas {
    private android.graphics.Canvas canvas;
    private AndroidPaint fillPaint;
    private AndroidPaint strokePaint;
    private AndroidPaint textPaint;
    /**
     * The filter flag smooths bitmaps that are drawn scaled or rotated; drawScaledImage uses this
     * paint only when it is given none.
     */
    private android.graphics.Paint bitmapPaint;
    /**
     * Shared by every shape call instead of allocating one per draw, so its value holds only until
     * the next call.
     */
    private RectF bounds;
    private Rect target;
    /**
     * Saves made through save or clipRect that restoreClip has not undone yet.
     */
    private int saves;

    public AndroidCanvas(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        this.fillPaint = new AndroidPaint();
        this.strokePaint = new AndroidPaint();
        // The default stroke paint starts out drawing outlines.
        this.strokePaint.setStyle(PaintStyle.STROKE);
        this.textPaint = new AndroidPaint();
        this.bitmapPaint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        this.bounds = new RectF();
        this.target = new Rect();
    }

    /**
     * Draws onto another Android canvas from now on, for example the one of the next frame;
     * clips saved on the previous one are forgotten.
     */
    public void setCanvas(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        // The new canvas carries none of the saves counted so far, so the count restarts at 0 and
        // restoreClip cannot pop the host's own saves.
        this.saves = 0;
    }

    public void setFillPaint(Paint paint) {
        // The cast fails with ClassCastException for any Paint that is not an AndroidPaint.
        this.fillPaint = (AndroidPaint)paint;
    }

    public void setStrokePaint(Paint paint) {
        this.strokePaint = (AndroidPaint)paint;
    }

    public void setTextPaint(Paint paint) {
        this.textPaint = (AndroidPaint)paint;
    }

    /**
     * The baseline that puts the text's top, centre or bottom at y, as the paint's vertical
     * align asks; other aligns put the baseline itself at y.
     */
    private float baseline(AndroidPaint paint, int y) {
        // Android's ascent is negative and descent positive. With ascent -20, descent 5 and y 100,
        // TOP gives a baseline of 120, CENTER 107.5 and BOTTOM 95.
        Align align = paint.getVerticalAlign();
        android.graphics.Paint.FontMetrics metrics = paint.getPaint().getFontMetrics();
        if (align == Align.TOP) {
            return y - metrics.ascent;
        } else if (align == Align.CENTER) {
            return y - (metrics.ascent + metrics.descent) / 2;
        } else if (align == Align.BOTTOM) {
            return y - metrics.descent;
        }
        return y;
    }

    public void drawText(String text, int x, int y, Paint paint) {
        if (text == null) {
            return;
        }
        AndroidPaint p = (AndroidPaint)paint;
        this.canvas.drawText(text, x, this.baseline(p, y), p.getPaint());
    }

    /**
     * Puts the baseline at y with no vertical alignment, unlike the overload that takes a paint.
     */
    public void drawText(String text, int x, int y) {
        if (text == null) {
            return;
        }
        this.canvas.drawText(text, x, y, this.textPaint.getPaint());
    }

    public void drawTextCentered(String text, int x, int y) {
        // Goes through baseline, so the text paint's vertical align applies here, which it does
        // not in drawText(text, x, y).
        this.drawText(text, x, y, this.textPaint);
    }

    /**
     * Draws the text once in a plain colour, with the given style and stroke width, leaving the
     * paint as it was.
     */
    private void drawTextIn(String text, float x, float y, AndroidPaint paint, Color color, android.graphics.Paint.Style style, float width) {
        android.graphics.Paint p = paint.getPaint();
        int oldColor = p.getColor();
        android.graphics.Paint.Style oldStyle = p.getStyle();
        float oldWidth = p.getStrokeWidth();
        Shader oldShader = p.getShader();
        android.graphics.Paint.Join oldJoin = p.getStrokeJoin();
        // Without clearing the shader, a gradient on the paint would cover the plain outline or
        // shadow colour.
        p.setShader(null);
        p.setColor(color.getArgb());
        p.setStyle(style);
        p.setStrokeWidth(width);
        // Round joins keep the stroked outline from forming spikes at sharp glyph corners.
        p.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        this.canvas.drawText(text, x, y, p);
        // The paint is put back exactly as it was, so the main pass and later callers see it
        // unchanged.
        p.setShader(oldShader);
        p.setColor(oldColor);
        p.setStyle(oldStyle);
        p.setStrokeWidth(oldWidth);
        p.setStrokeJoin(oldJoin);
    }

    /**
     * The outline is an eighth of the text size wide, at least 2 pixels.
     */
    public void drawOutlinedText(String text, int x, int y, Paint paint) {
        if (text == null) {
            return;
        }
        AndroidPaint p = (AndroidPaint)paint;
        if (p.getOutlineColor() != null) {
            // Text size 24 gives a width of 3; size 12 gives 1.5, which is raised to 2.
            float width = Math.max(2f, p.getPaint().getTextSize() / 8f);
            // The stroke is centred on the glyph edges, and the fill pass drawn next covers its
            // inner half, leaving the outer half as the outline.
            this.drawTextIn(text, x, this.baseline(p, y), p, p.getOutlineColor(), android.graphics.Paint.Style.STROKE, width);
        }
        this.drawText(text, x, y, p);
    }

    public void drawOutlinedText(String text, int x, int y) {
        if (text == null) {
            return;
        }
        AndroidPaint p = this.textPaint;
        if (p.getOutlineColor() != null) {
            float width = Math.max(2f, p.getPaint().getTextSize() / 8f);
            // Takes y as the baseline itself, to match drawText(text, x, y) below.
            this.drawTextIn(text, x, y, p, p.getOutlineColor(), android.graphics.Paint.Style.STROKE, width);
        }
        this.drawText(text, x, y);
    }

    /**
     * The shadow is the text moved right and down by a sixteenth of the text size, at least 1
     * pixel.
     */
    public void drawShadowedText(String text, int x, int y, Paint paint) {
        if (text == null) {
            return;
        }
        AndroidPaint p = (AndroidPaint)paint;
        if (p.getShadowColor() != null) {
            // Text size 40 gives an offset of 3 (2.5 rounded up); size 6 gives 0.375, which rounds
            // to 0 and is raised to 1.
            float offset = Math.max(1f, Math.round(p.getPaint().getTextSize() / 16f));
            // The shadow is drawn first, so the text lands on top of it.
            this.drawTextIn(text, x + offset, this.baseline(p, y) + offset, p, p.getShadowColor(), android.graphics.Paint.Style.FILL, 0);
        }
        this.drawText(text, x, y, p);
    }

    public void drawImage(Image image, int x, int y) {
        if (image == null) {
            return;
        }
        this.canvas.drawBitmap(((AndroidImage)image).getBitmap(), x, y, this.bitmapPaint);
    }

    public void drawScaledImage(Image image, int x, int y, int width, int height, Paint paint) {
        if (image == null) {
            return;
        }
        // A null source rectangle stretches the whole bitmap over this target.
        this.target.set(x, y, x + width, y + height);
        // A paint that is passed in replaces the filtering one, so it may also change the image's
        // alpha or colours.
        android.graphics.Paint p = paint == null ? this.bitmapPaint : ((AndroidPaint)paint).getPaint();
        Bitmap bitmap = ((AndroidImage)image).getBitmap();
        this.canvas.drawBitmap(bitmap, null, this.target, p);
    }

    private RectF bounds(int x, int y, int width, int height) {
        this.bounds.set(x, y, x + width, y + height);
        return this.bounds;
    }

    public void drawRect(int x, int y, int width, int height, Paint paint) {
        // The paint's own style decides whether the rectangle is filled or outlined.
        this.canvas.drawRect(this.bounds(x, y, width, height), ((AndroidPaint)paint).getPaint());
    }

    public void fillRect(int x, int y, int width, int height, Paint paint) {
        android.graphics.Paint p = ((AndroidPaint)paint).getPaint();
        android.graphics.Paint.Style old = p.getStyle();
        // Forces fill for this call only, so a stroking paint can be used to fill without staying
        // changed.
        p.setStyle(android.graphics.Paint.Style.FILL);
        this.canvas.drawRect(this.bounds(x, y, width, height), p);
        p.setStyle(old);
    }

    public void fillRect(int x, int y, int width, int height) {
        this.fillRect(x, y, width, height, this.fillPaint);
    }

    public void drawRoundRect(int x, int y, int width, int height, int rx, int ry, Paint paint) {
        this.canvas.drawRoundRect(this.bounds(x, y, width, height), rx, ry, ((AndroidPaint)paint).getPaint());
    }

    public void fillRoundRect(int x, int y, int width, int height, int rx, int ry) {
        android.graphics.Paint p = this.fillPaint.getPaint();
        android.graphics.Paint.Style old = p.getStyle();
        p.setStyle(android.graphics.Paint.Style.FILL);
        this.canvas.drawRoundRect(this.bounds(x, y, width, height), rx, ry, p);
        p.setStyle(old);
    }

    public void strokeRoundRect(int x, int y, int width, int height, int rx, int ry) {
        android.graphics.Paint p = this.strokePaint.getPaint();
        android.graphics.Paint.Style old = p.getStyle();
        p.setStyle(android.graphics.Paint.Style.STROKE);
        this.canvas.drawRoundRect(this.bounds(x, y, width, height), rx, ry, p);
        p.setStyle(old);
    }

    public void drawOval(int x, int y, int width, int height, Paint paint) {
        this.canvas.drawOval(this.bounds(x, y, width, height), ((AndroidPaint)paint).getPaint());
    }

    public void fillOval(int x, int y, int width, int height, Paint paint) {
        android.graphics.Paint p = ((AndroidPaint)paint).getPaint();
        android.graphics.Paint.Style old = p.getStyle();
        p.setStyle(android.graphics.Paint.Style.FILL);
        this.canvas.drawOval(this.bounds(x, y, width, height), p);
        p.setStyle(old);
    }

    /**
     * A filling paint draws the pie slice, a stroking one only the arc.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int sweepAngle, Paint paint) {
        android.graphics.Paint p = ((AndroidPaint)paint).getPaint();
        // Both FILL and FILL_AND_STROKE count as filling, so they draw the slice to the centre.
        // Angles are in degrees, clockwise from three o'clock.
        boolean pie = p.getStyle() != android.graphics.Paint.Style.STROKE;
        this.canvas.drawArc(this.bounds(x, y, width, height), startAngle, sweepAngle, pie, p);
    }

    public void drawLine(int x1, int y1, int x2, int y2, Paint paint) {
        this.canvas.drawLine(x1, y1, x2, y2, ((AndroidPaint)paint).getPaint());
    }

    public void clipRect(int x, int y, int width, int height) {
        // Saving first means one restoreClip removes exactly this clip.
        this.save();
        // The clip is intersected with any clip already in force, so nested clips can only shrink
        // the drawing area.
        this.canvas.clipRect(x, y, x + width, y + height);
    }

    public void save() {
        this.canvas.save();
        this.saves++;
    }

    /**
     * Does nothing when nothing is saved, so an unmatched call cannot undo the host's own saves.
     */
    public void restoreClip() {
        if (this.saves > 0) {
            this.canvas.restore();
            this.saves--;
        }
    }

    public void rotate(double degrees, int x, int y) {
        // The rotation stays in the canvas matrix until a restore pops a save made before it.
        this.canvas.rotate((float)degrees, x, y);
    }
}
