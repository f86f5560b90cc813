package app.ui;

import ads.core.Colors;
import ads.core.Platform;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;

/**
 * Base of the scrolling panels: draws the panel's background before its content and a scroll bar
 * after it, whenever the content is longer than the panel.
 */
public abstract class PanelBase extends Widget {

    /**
     * True scrolls along the height, false along the width.
     */
    private boolean vertical;
    private Paint barPaint;

    public PanelBase(Widget parent, boolean vertical) {
        super(parent);
        this.vertical = vertical;
        barPaint = Platform.instance.createPaint();
        barPaint.setStyle(PaintStyle.FILL);
        barPaint.setColor(Colors.separator);
    }

    /**
     * How far the content is scrolled, in pixels from its start.
     */
    public abstract int getScrollOffset();

    /**
     * The length of the content along the scroll axis.
     */
    public abstract int getContentSize();

    protected void beginDraw(Canvas canvas) {
        // Calls Widget.draw, so a subclass that overrides draw still gets its background by
        // calling this first.
        super.draw(canvas);
    }

    /**
     * The bar is as long, relative to the panel, as the visible part is to the content, and sits
     * where the visible part sits. For example, content 3 times the panel height gives a bar a
     * third of the height.
     */
    protected void endDraw(Canvas canvas) {
        int length = vertical ? height : width;
        int content = getContentSize();
        // No bar when everything fits. This also keeps content - length above 0 for the division
        // below.
        if (content <= length || length <= 0) {
            return;
        }
        int thickness = Platform.instance.getConfig().dpToPx(4);
        // Never shorter than two thicknesses; e.g. a 300 panel over 900 of content gives 100.
        int barLength = Math.max(thickness * 2, length * length / content);
        // long keeps the product from overflowing. An offset of content - length puts the bar at
        // the far end.
        int barStart = (int) ((long) getScrollOffset() * (length - barLength) / (content - length));
        if (vertical) {
            // Along the right edge, one pixel in.
            canvas.drawRoundRect(left + width - thickness - 1, top + barStart, thickness, barLength, thickness / 2, thickness / 2, barPaint);
        } else {
            canvas.drawRoundRect(left + barStart, top + height - thickness - 1, barLength, thickness, thickness / 2, thickness / 2, barPaint);
        }
    }
}
