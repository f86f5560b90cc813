/*
 * Adapts the app's paint interface to android.graphics.Paint, keeping the colour, stroke width,
 * font style and font family beside it so that getters and later calls can read them back. Font
 * style and font family are stored separately and combined into one typeface each time either
 * changes. Each paint also carries a style id from a counter shared by all paints. The id is
 * renewed on construction, on a text size change and on every typeface change, so a different id
 * means text may measure differently.
 */
package app.android;

import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.graphics.Align;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.LineStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;

import java.util.ArrayList;

/**
 * A paint over android.graphics.Paint. The vertical alignment and the outline and shadow colours
 * have no Android counterpart; AndroidCanvas reads them when it draws text.
 */
public class AndroidPaint implements Paint {
    /**
     * The font names offered to the player, and the Android font families they stand for.
     */
    private static final String[] FONT_NAMES = {"Sans Serif", "Serif", "Monospace", "Condensed"};
    /**
     * Parallel to FONT_NAMES: the name at index i maps to the family at the same index.
     */
    private static final String[] FONT_FAMILIES = {"sans-serif", "serif", "monospace", "sans-serif-condensed"};

    /**
     * Shared by every paint and only advanced under the class lock in nextStyleId, so no two ids
     * repeat within a process.
     */
    private static int lastStyleId;

    private android.graphics.Paint paint;
    private Color color;
    private Color outlineColor;
    private Color shadowColor;
    private Align verticalAlign;
    private FontStyle fontStyle;
    private String fontFamily;
    private int strokeWidth;
    private int styleId;

    public AndroidPaint() {
        this.paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // Set before any typeface work so that applyTypeface always finds a non-null style.
        this.fontStyle = FontStyle.NORMAL;
        // Arguments run alpha, red, green, blue, as in createColor, giving opaque black.
        this.setColor(new Color(255, 0, 0, 0));
        this.setStyle(PaintStyle.FILL);
        this.setStrokeWidth(1);
        this.setAlign(Align.LEFT);
        this.styleId = nextStyleId();
    }

    private static synchronized int nextStyleId() {
        return ++lastStyleId;
    }

    /**
     * The names setText takes, in the order the settings list them.
     */
    public static ArrayList getFontNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < FONT_NAMES.length; i++) {
            names.add(FONT_NAMES[i]);
        }
        return names;
    }

    public android.graphics.Paint getPaint() {
        return this.paint;
    }

    public Align getVerticalAlign() {
        return this.verticalAlign;
    }

    public Color getShadowColor() {
        return this.shadowColor;
    }

    public void setColor(Color color) {
        this.color = color;
        this.paint.setColor(color.getArgb());
    }

    public Color getColor() {
        return this.color;
    }

    public void setOutlineColor(Color color) {
        this.outlineColor = color;
    }

    public Color getOutlineColor() {
        return this.outlineColor;
    }

    public void setShadowColor(Color color) {
        this.shadowColor = color;
    }

    public void setStyle(PaintStyle style) {
        // Any value other than STROKE, null included, fills.
        this.paint.setStyle(style == PaintStyle.STROKE ? android.graphics.Paint.Style.STROKE : android.graphics.Paint.Style.FILL);
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        this.paint.setStrokeWidth(width);
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Dashes are three stroke widths long with gaps as long; null draws solid lines.
     */
    public void setLineStyle(LineStyle style) {
        if (style == LineStyle.DASHED) {
            // The dash length uses the stroke width at the time of this call, so set the width
            // first. A width of 0 still gives 3-pixel dashes; a width of 4 gives 12.
            float dash = Math.max(1, this.strokeWidth) * 3f;
            this.paint.setPathEffect(new DashPathEffect(new float[] {dash, dash}, 0));
        } else {
            this.paint.setPathEffect(null);
        }
    }

    public void setGradient(Color color1, int x1, int y1, Color color2, int x2, int y2) {
        // CLAMP repeats the end colours beyond the two points.
        this.paint.setShader(new LinearGradient(x1, y1, x2, y2, color1.getArgb(), color2.getArgb(), Shader.TileMode.CLAMP));
    }

    public void clearGradient() {
        this.paint.setShader(null);
    }

    public void setTextSize(int size) {
        this.paint.setTextSize(size);
        this.styleId = nextStyleId();
    }

    public int getTextSize() {
        // Android keeps the size as a float, so 13.6 reads back as 14.
        return Math.round(this.paint.getTextSize());
    }

    public void setAlign(Align align) {
        if (align == Align.CENTER) {
            this.paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        } else if (align == Align.RIGHT) {
            this.paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
        } else {
            // Any other value, null included, aligns left.
            this.paint.setTextAlign(android.graphics.Paint.Align.LEFT);
        }
    }

    public void setVerticalAlign(Align align) {
        this.verticalAlign = align;
    }

    public void setFontStyle(FontStyle style) {
        this.fontStyle = style == null ? FontStyle.NORMAL : style;
        this.applyTypeface();
    }

    public void setText(String fontName) {
        // Cleared first so that an unknown or null name falls back to the default family.
        this.fontFamily = null;
        for (int i = 0; i < FONT_NAMES.length; i++) {
            if (FONT_NAMES[i].equals(fontName)) {
                this.fontFamily = FONT_FAMILIES[i];
            }
        }
        this.applyTypeface();
    }

    private void applyTypeface() {
        // Only BOLD and ITALIC map across; any other style draws as normal.
        int style = this.fontStyle == FontStyle.BOLD ? Typeface.BOLD : (this.fontStyle == FontStyle.ITALIC ? Typeface.ITALIC : Typeface.NORMAL);
        if (this.fontFamily == null) {
            this.paint.setTypeface(Typeface.defaultFromStyle(style));
        } else {
            this.paint.setTypeface(Typeface.create(this.fontFamily, style));
        }
        this.styleId = nextStyleId();
    }

    public int measureText(String text) {
        if (text == null) {
            return 0;
        }
        // Rounded up so that a width such as 10.2 reserves 11 pixels rather than 10.
        return (int)Math.ceil(this.paint.measureText(text));
    }

    public int getStyleId() {
        return this.styleId;
    }
}
