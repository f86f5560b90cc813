/*
 * Framed pop-up menu of tab items, positioned against an anchor widget and opening above or below
 * it. setLocation ignores its arguments: it lays out the items for the current screen size,
 * right-aligns the frame to the anchor and places it above (TOP) or below (BOTTOM). Layout sizes
 * each enabled item by device class, shrinks the items when the frame would leave the screen, and
 * widens the frame to fit the widest label. setAnchor must be called before setLocation, and
 * touches and drawing go to the wrapped TabBar.
 */
package app.promo;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;

import app.ui.FrameStyle;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.Widget;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.paging.TabBar;
import app.screen.Events;

public class PromoLayout extends BasePanel {
    private Widget anchor; // widget whose location is used for positioning
    private int anchorX, anchorY; // offset relative to the anchor widget origin
    private Align alignment = Align.TOP; // whether this is placed above or below the anchor
    private int totalWidth; // width of the enclosing frame
    private int itemWidth; // target menu item width
    private int innerHeight;
    private int left2, top2; // origin coordinates

    private int padding, margin, spacing;
    private Paint fillPaint, strokePaint;
    private int itemsSpan; // space occupied by the visible items and the gaps between them
    private TabBar list;

    public PromoLayout(Widget parent, int[] counts, String[] items, Visitable[] targets) {
        super(parent);
        list = new TabBar(parent, counts, items, targets);
        list.setItemStyle(FrameStyle.MODERN);
        list.setIndicatorEnabled(true);
        list.setSpaceAround(false);
        initLayout();
    }

    /**
     * This requires at least one item, because the first item's paint and paddings are used for
     * all items.
     */
    private void layoutItems(int screenWidth, int screenHeight) {
        final Config config = Platform.instance.getConfig();
        // item height depends on the device size
        int itemHeight = config.screenType == Config.DeviceSize.LARGE_TABLET
                ? 70
                : config.screenType == Config.DeviceSize.SMALL_PHONE ? 40 : 50;
        // The dp values 70, 50 and 40, for large tablets, default devices and small phones, are
        // converted to pixels here.
        itemHeight = config.dpToPx(itemHeight);
        TextButton[] items = list.getItems();

        // count items on screen
        int count = items.length;
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEnabled()) {
                count--;
            }
        }
        // items are stacked with padding between them
        itemsSpan = (itemHeight + padding) * count - padding;
        // Example: 4 enabled items of 50 px with a padding of 4 give a span of 4 * 54 - 4 = 212,
        // and with a margin of 3 an innerHeight of 221.
        innerHeight = itemsSpan + margin * 3;
        if (alignment == Align.TOP) {
            top2 = anchor.getTop() + anchorY - innerHeight;
            if (top2 < margin) {
                // not enough room above the anchor: shrink the items
                top2 = margin;
                // innerHeight becomes the whole distance above the anchor point, and the item
                // height is recovered from the span; Math.max keeps zero enabled items from
                // dividing by zero.
                innerHeight = anchor.getTop() + anchorY;
                itemsSpan = innerHeight - margin * 3;
                itemHeight = (itemsSpan + padding) / Math.max(count, 1);
                itemHeight = itemHeight - padding;
            }
        } else if (alignment == Align.BOTTOM) {
            top2 = anchor.getTop() + anchorY + anchor.getHeight();
            if (top2 + innerHeight > screenHeight) {
                // not enough room below the anchor: shrink the items
                innerHeight = screenHeight - top2 - margin;
                itemsSpan = innerHeight - margin * 3;
                itemHeight = (itemsSpan + padding) / Math.max(count, 1);
                itemHeight = itemHeight - padding;
            }
        }
        TextButton item = items[0];
        final int horizontalPadding = item.getTextPadding() * 2 + item.getSpacing();
        Paint tp = item.getTextPaint();
        // Labels are measured at half the item height, and only enabled items set the width.
        tp.setTextSize(itemHeight / 2);
        int contentWidth = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEnabled()) {
                int width = tp.measureText(items[i].getDisplayText());
                if (width > contentWidth) {
                    contentWidth = width;
                }
            }
        }
        // The item width adds one item height and two icon margins to the widest label, and the
        // frame adds three margins, two spacings and the text paddings.
        itemWidth = contentWidth + itemHeight + item.getIconMargin() * 2;
        totalWidth = itemWidth + margin * 3 + spacing * 2 + horizontalPadding;
        // A frame wider than the screen is clamped to one margin less than the screen width, and
        // the item width is recomputed.
        if (totalWidth > screenWidth) {
            totalWidth = screenWidth - margin;
            itemWidth = totalWidth - margin * 3 - spacing * 2 - horizontalPadding;
            left2 = 0;
        }
        list.setFixedItemWidth(itemHeight);
        list.setSize(totalWidth, innerHeight);
        super.setSize(totalWidth, innerHeight);

        // Disabled items keep their previous size.
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEnabled()) {
                items[i].setWidth(itemWidth);
                items[i].setWidthAndRelayout(itemHeight, false);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is drawn first and the border last at margin thickness, so the border overlaps
        // the list edges.
        canvas.drawRect(left2, top2, totalWidth, innerHeight, fillPaint);
        list.draw(canvas);
        strokePaint.setStrokeWidth(margin);
        canvas.drawRect(left2, top2, totalWidth, innerHeight, strokePaint);
    }

    @Override
    public void setLocation(int x, int y) {
        // the position is derived from the anchor, the arguments are not used
        layoutItems(Events.Tracker.getWidth2(), Events.Tracker.getHeight());
        // Right-aligns the frame with the anchor's right edge plus anchorX, clamped at 0; for
        // example an anchor at left 600 and width 100 with a frame of 300 gives left2 = 400.
        left2 = Math.max(0, anchor.getLeft() + anchorX - totalWidth + anchor.getWidth2());
        if (alignment == Align.TOP) {
            top2 = anchor.getTop() + anchorY - innerHeight;
        } else if (alignment == Align.BOTTOM) {
            top2 = anchor.getTop() + anchorY + anchor.getHeight();
        }

        // The widget and list origins are inset inside the frame by spacing plus margin
        // horizontally and by margin vertically.
        super.setLocation(left2 + spacing + margin, top2 + margin);
        list.setLocation(left2 + spacing + margin, top2 + margin);
    }

    @Override
    public void setSize(int width, int height) {
        // A size set from outside is replaced on the next setLocation, which lays the items out
        // again.
        super.setSize(width, height);
    }

    @Override
    public void onTouch(TouchEvent event) {
        list.onTouch(event);
    }

    public Widget getAnchor() {
        return anchor;
    }

    public final TextButton[] getItems() {
        return list.getItems();
    }

    public int getCount() {
        return list.countVisible();
    }

    public void setAlignment(Align alignment) { this.alignment = alignment; }

    public void setAnchor(Widget anchor, int anchorX, int anchorY) {
        this.anchor = anchor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /**
     * Called from the constructor; margin and spacing are 3 dp, and padding is 4 dp, used between
     * items.
     */
    public void initLayout() {
        list.initFromDevice();
        list.setTabletMode(true);
        strokePaint = Platform.instance.createPaint();
        strokePaint.setStyle(PaintStyle.STROKE);
        strokePaint.setColor(Colors.foreground);
        fillPaint = Platform.instance.createPaint();
        fillPaint.setStyle(PaintStyle.FILL);
        fillPaint.setColor(Colors.background);
        Config config = Platform.instance.getConfig();
        margin = config.dpToPx(3);
        list.setSidePadding(margin);
        spacing = config.dpToPx(3);
        padding = config.dpToPx(4);
        list.setSpacingStyle(padding);
    }
}
