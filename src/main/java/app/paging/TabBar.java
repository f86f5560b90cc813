/*
 * Arranges a set of TextButton tabs in a horizontal row or, in tablet mode, a vertical stack. The
 * constructors fill allItems and call initFromDevice, which creates the shared text paint and
 * picks a spacing by screen type. setSize copies the enabled items into visibleItems and sizes
 * them by one of several paths: tablet, compact, ULTRA_MODERN wrapping, auto-size compression or
 * equal widths. setLocation then positions them from the widths setSize left behind, so setSize
 * must run first, as relayout does. draw, onTouch and indexAt all work on visibleItems, which
 * stays null until setSize finds an enabled item.
 */
package app.paging;

import app.games.GameCatalog;
import app.ui.FrameStyle;
import app.ui.ButtonSpec;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.Widget;
import app.widget.TextFitter;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;

import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

import java.util.ArrayList;

public class TabBar extends Widget {
    /**
     * Switches layout, placement and separator drawing from a row to a column. The constructors
     * call initFromDevice before it can be set, so there it is always false.
     */
    private boolean tabletMode = false;
    /**
     * A value of -1 means unset, and setSize then uses a tenth of the height as vertical padding.
     */
    private int fixedPadding = -1;
    /**
     * Every tab in construction order, whether enabled or not.
     */
    private TextButton[] allItems;
    /**
     * The enabled tabs only, rebuilt on every setSize. It is the same array as allItems when every
     * tab is enabled, and null when none is.
     */
    private TextButton[] visibleItems;
    private boolean trailing = false;
    private boolean compact, showIndicator, autoSize;
    /**
     * setSize sets laidOut to true at its end, and onTouch reuses it as a stop flag. setSize sets
     * narrow in tablet mode when each tab's share of the height is under 0.18 inch.
     */
    private boolean laidOut, narrow;
    /**
     * Separator thickness in pixels, set from 1 dp.
     */
    private int indicatorWidth;
    /**
     * Pixel gap between items, derived from spacingDp; setSize forces it to 0 for the ULTRA_MODERN
     * style.
     */
    private int itemGap;
    /**
     * Taken off the height before the free space is shared out in tablet-mode placement.
     */
    private int sidePadding;
    protected Paint textPaint;
    private Paint indicatorPaint;
    private int fixedItemWidth;
    private int verticalPadding;
    private int horizontalPadding;
    /**
     * Spacing in dp behind itemGap: 4 by default, 8 on small tablets, 12 on large ones.
     */
    private int spacingDp = 4;
    /**
     * Set by setSpacingStyle so the debug-mode recalculation in setSize keeps the caller's
     * spacing.
     */
    private boolean customSpacing = false;
    // When true, free space is also left before the first and after the last
    // tab; when false, it is only put between the tabs.
    private boolean spaceAround = true;
    private int fixedItemHeight;
    /**
     * In layoutWrapped, a fit only ends the loop before the first wrap while this is true. Once
     * one label wraps, every label that has a space is wrapped too.
     */
    private boolean singlePass = true;

    /**
     @param ids      an array with the identifiable IDs of the buttons.
     @param visitors an array containing the visitables for each button.
     */
    public TabBar(Widget parent, int[] ids, Visitable[] visitors) {
        // ids.length decides the tab count, so visitors must be at least as long.
        super(parent);
        allItems = new TextButton[ids.length];
        for (int i = 0; i < ids.length; i++) {
            allItems[i] = new TextButton(this, ids[i], visitors[i]);
        }
        initFromDevice();
    }

    // Lays out the items for the ULTRA_MODERN style, wrapping labels with
    // several words onto two lines while they do not fit.
    private boolean layoutWrapped() {
        // verticalPadding is 0 here because setSize clears it before calling. One full height is
        // reserved for each gap, ends included.
        int maxHeight = height;
        int maxWidth = width;
        int usableInner = maxHeight - verticalPadding * 2;
        int reserved = maxHeight * (1 + visibleItems.length);
        // Example: height 40, width 600 and 3 tabs reserve 160, leaving 440 for text; the text
        // size is then 24.
        int totalWidthLimit = maxWidth - reserved;
        int textSize = (int) (usableInner * 0.6);
        textPaint.setTextSize(textSize);
        int count = visibleItems.length;
        int total;
        int[] widths = new int[count];

        // 1) Reset all items to single-line (twoLine=false)
        for (int i = 0; i < count; i++) {
            visibleItems[i].setTwoLine(false);
        }

        int wrapLimit = 0;
        do {
            total = 0;
            // Find the widest single-line item whose text has a space, so it can be wrapped
            int longestIndex = -1;
            // Widths are measured again on each pass, because wrapping changes what
            // measureTextWidth returns.
            for (int i = 0; i < count; i++) {
                String txt = visibleItems[i].getDisplayText();
                widths[i] = visibleItems[i].measureTextWidth(textPaint);

                // If a single-line item still has a space, note for wrapping
                if (txt != null && !visibleItems[i].isTwoLine() && txt.contains(" ")) {
                    if (longestIndex == -1 || widths[i] > widths[longestIndex]) {
                        longestIndex = i;
                    }
                }
                total += widths[i];
            }

            // Stop when the texts fit (only before any wrapping while singlePass
            // is set) or when nothing is left to wrap
            if ((total <= totalWidthLimit) && (!singlePass || wrapLimit == 0) || longestIndex == -1) {
                break;
            }

            // Wrap the widest item with spaces
            visibleItems[longestIndex].splitTextIfNeeded(maxHeight, maxHeight / 2 - 1);
            // Marks that at least one wrap happened, which the singlePass check in the exit test
            // reads.
            wrapLimit = 1;
        } while (true);

        if (total > totalWidthLimit) {
            // The minimum gap scales with how far the text is from fitting in 70% of the width.
            // Example: width 600, total 560 and size 24 give 420/560*24 = 18, capped at the
            // height.
            int minGap = Math.min(maxHeight, (int) (maxWidth * 0.7 / total * textSize));
            int modifiedWidthLimit = maxWidth - (visibleItems.length + 1) * minGap;
            // Continuing the example, 600 - 4*18 = 528 < 560, so every size is scaled by 528/560,
            // about 0.94.
            if (total > modifiedWidthLimit) {
                double multiplier = modifiedWidthLimit / (double) total;
                for (int i = 0; i < visibleItems.length; i++) {
                    visibleItems[i].setHeightOnly((int) (widths[i] * multiplier) + minGap / 2);
                    visibleItems[i].setMaxTextWidth(maxHeight);
                    if (visibleItems[i].isTwoLine())
                        visibleItems[i].setWidthOnly((int) ((maxHeight / 2) * multiplier));
                    else
                        visibleItems[i].setWidthOnly((int) (textSize * multiplier));
                    visibleItems[i].updateLayouts();
                }
                // Every path in this method returns true, so the equal-width layout in setSize
                // never runs for ULTRA_MODERN.
                return true;
            }
        }

        // The leftover width is shared over count+1 gaps. Example: (600 - 500) / 4 = 25, so each
        // tab gets its text width plus 12.
        int inner = (maxWidth - total) / (visibleItems.length + 1);
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i].setHeightOnly(widths[i] + inner / 2);
            visibleItems[i].setMaxTextWidth(maxHeight);
            if (!visibleItems[i].isTwoLine()) {
                visibleItems[i].setWidthOnly(textSize);
            }
            visibleItems[i].updateLayouts();
        }
        return true;
    }

    // Shrinks the items to share the width when an equal width cannot hold
    // the longest text; returns false when no shrinking is needed.
    private boolean layoutCompressed() {
        int innerHeight = height - verticalPadding * 2;
        // Example: width 400, gap 8 and 3 tabs leave 368, so the even share is 122.
        int maxW = width - itemGap * (1 + visibleItems.length);
        int averageW;
        textPaint.setTextSize((int) (innerHeight * 0.6));
        int maxNatural = 0;
        for (int i = 0; i < visibleItems.length; i++) {
            String text = visibleItems[i].getDisplayText();
            int w = textPaint.measureText(text);
            maxNatural = Math.max(maxNatural, w);
        }
        averageW = maxW / visibleItems.length;
        // If we can fit them all at the same width, then do so. No need for
        // text size shrinkage.
        if (averageW >= maxNatural) {
			return false;
        }
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i].setHeightOnly(averageW);
        }
        int minSum = 0;
        for (int i = 0; i < visibleItems.length; i++) {
            // Each tab is relaid at the inner height and wrapped to its content, giving the
            // smallest width it needs.
            visibleItems[i].setWidthAndRelayout(innerHeight, true);
            visibleItems[i].wrapContentWidth();
            minSum += visibleItems[i].getWidth2();
        }
        // A normal fit; we can use without shrinkage after no issues were found
        // and a satisfaction of the width constraint.
        if (minSum <= maxW) {
            for (int i = 0; i < visibleItems.length; i++) {
                visibleItems[i].setWidth(averageW);
            }
            return true;
        }
        // Otherwise each tab's minimum width is scaled down by the same factor. Example: 368 over
        // a minimum total of 460 gives 0.8.
        double multiplier = maxW / (double) minSum;
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i].setWidth((int) (visibleItems[i].width * multiplier));
        }
        return true;
    }

    public void setIndicatorColor(Color indicatorColor) {
        // The indicator paint is created lazily, only when the indicator is on.
        if (showIndicator && indicatorPaint == null) {
            initIndicator();
        }
        indicatorPaint.setColor(indicatorColor);
    }

    private void initIndicator() {
        indicatorPaint = Platform.instance.createPaint();
        indicatorPaint.setStyle(PaintStyle.FILL);
        // The paint stays transparent until a colour is given, so enabling the indicator alone
        // draws nothing visible.
        indicatorPaint.setColor(Colors.TRANSPARENT);
        indicatorWidth = Platform.instance.getConfig().dpToPx(1);
    }

    public void setItemStyle(FrameStyle style) {
        // Applies to every tab, including disabled ones, so a tab that is enabled later already
        // matches.
        for (TextButton item : allItems) {
            item.setStyle(style);
        }
    }

    public void setItemTint(Color color) {
        for (int i = 0; i < allItems.length; i++) {
            allItems[i].setTextColor(color);
        }
    }

    public void setItemGradient(Color color, Color color2, FontStyle style) {
        for (int i = 0; i < allItems.length; i++) {
            allItems[i].setTextAppearance(color, color2, style);
        }
    }

    public void setFontFamily(String fontFamily) {
        // Passes the family to the shared measuring paint as well as to each tab, so measured
        // widths follow the drawn font.
        textPaint.setText(fontFamily);
        for (int i = 0; i < allItems.length; i++) {
            allItems[i].setFontName(fontFamily);
        }
    }

    public void setItemListener(FontStyle fontStyle) {
        for (TextButton item : allItems) {
            item.setFont(fontStyle);
        }
    }

    public void initFromDevice() {
        Config config = Platform.instance.getConfig();
        // Each call creates a fresh paint, so settings made on the old paint, such as a font
        // family, are dropped.
        textPaint = Platform.instance.createPaint();
        // Tablets get wider spacing unless the bar itself is in tablet (vertical) mode.
        if (!tabletMode && config.screenType == Config.DeviceSize.LARGE_TABLET) {
            spacingDp = 12;
        } else if (!tabletMode && config.screenType == Config.DeviceSize.SMALL_TABLET) {
            spacingDp = 8;
        } else {
            spacingDp = 4;
        }
    }

    public final void setTabletMode(boolean b) {
        tabletMode = b;
    }

    public void setFixedPadding(int verticalPadding) {
        this.fixedPadding = verticalPadding;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (visibleItems == null) {
            return;
        }
        // Separators go only between tabs, never after the last one.
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i].draw(canvas);
            if (showIndicator) {
                if (i != visibleItems.length - 1) {
                    Widget item = visibleItems[i];
                    if (tabletMode) {
                        // In tablet mode the separator is horizontal: it sits under the tab,
                        // centred in the gap, and is inset by horizontalPadding on both sides.
                        int y = ((item.getTop() + item.getHeight() + (itemGap - indicatorWidth) / 2));
                        int indicatorWidth2 = item.getWidth2() - horizontalPadding * 2;
                        canvas.drawRect(item.getLeft() + horizontalPadding, y, indicatorWidth2, indicatorWidth, indicatorPaint);
                    } else {
                        // In a row a separator is drawn only when trailing is set. It sits after
                        // the tab's right edge, centred in the gap.
                        if (trailing) {
                            canvas.drawRect(item.getLeft() + item.getWidth2() + (itemGap - indicatorWidth) / 2, item.getTop(), indicatorWidth, item.getHeight(), indicatorPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
    }

    /**
     @param x the new x-coordinate of the widget.
     @param y the new y-coordinate of the widget.
     */
    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        if (visibleItems == null) {
            return;
        }
        if (tabletMode == false) {
            int totalItemsWidth = 0;
            for (int i = 0; i < visibleItems.length; i++) {
                totalItemsWidth += visibleItems[i].getWidth2();
            }
            // Free space is shared by n+1 gaps with spaceAround, or by n-1 gaps without it.
            // Math.max keeps a single tab without spaceAround from dividing by zero.
            int freeSpace = width - totalItemsWidth;
            int margin = freeSpace / Math.max(1, visibleItems.length + (spaceAround ? 1 : -1));
            int startPadding = 0;

            if (spaceAround) {
                // Half of the remainder from integer division, plus one margin. Example: width 500
                // and tabs totalling 380 with 3 tabs give margin 30 and start 30; without
                // spaceAround the margin is 60 and the start is 0.
                startPadding = (freeSpace - (1 + visibleItems.length) * margin) / 2 + (spaceAround ? margin : 0);
            }

            int currentX = x + startPadding;

            for (int i = 0; i < visibleItems.length; i++) {
                visibleItems[i].setLocation(currentX, y + verticalPadding);
                currentX += visibleItems[i].getWidth2() + margin;
            }
        } else if (visibleItems.length > 0) {
            // The height of one item.
            int itemHeight = visibleItems[0].getHeight();
            // Height left after the side padding and the items.
            double totalAreaHeight = height - sidePadding - (itemHeight * (double) visibleItems.length);
            int margin = (int) (totalAreaHeight
                    / (visibleItems.length + (spaceAround ? 1 : -1)));
            int currentY = (spaceAround ? margin : 0);

            for (int i = 0; i < visibleItems.length; i++) {
                visibleItems[i].setLocation(x, y + currentY);
                currentY += itemHeight + margin;
            }
        }
    }

    /**
     Measures the bar and lays out its visible items.
     @param w the available width; in tablet mode, 0 or less lets the bar take
     the width of its widest text.
     @param h the available height.
     */
    @Override
    public void setSize(int w, int h) {
        Config config = Platform.instance.getConfig();
        // Outside debug mode the spacing chosen at construction or by setSpacingStyle is kept.
        if (!customSpacing && Config.isDebugMode()) {
            if (tabletMode == false) {
                if (config.screenType == Config.DeviceSize.LARGE_TABLET) {
                    spacingDp = 12;
                } else if (config.screenType == Config.DeviceSize.SMALL_TABLET) {
                    spacingDp = 8;
                } else {
                    spacingDp = 4;
                }
            } else {
                spacingDp = 4;
            }
        }
        // Used only as the separator inset in tablet mode.
        horizontalPadding = (int) (w / 20);
        // The first tab's style decides the gap. With no tabs the style is EDGED; a first tab
        // without a style gets ULTRA_MODERN once GameCatalog.loaded is true.
        FrameStyle style = getItems() != null && getItems().length > 0
                ? getItems()[0].getStyle()
                : FrameStyle.EDGED;
        if (style == null) {
            style = GameCatalog.loaded
                    ? FrameStyle.ULTRA_MODERN
                    : FrameStyle.EDGED;
        }
        itemGap = style == FrameStyle.ULTRA_MODERN ? 0 : config.dpToPx(spacingDp);
        if (showIndicator) {
            indicatorWidth = Platform.instance.getConfig().dpToPx(1);
        }
        if (tabletMode == true) {
            double ratio = Platform.instance.getConfig().pxToInchesY(h);
            ratio /= allItems.length;
            // Example: 1.2 inches shared by 8 tabs is 0.15, so narrow becomes true.
            narrow = ratio < 0.18;
        }

        int visibleCount = countVisible();
        // With nothing enabled the bar collapses to zero height, and visibleItems becomes null.
        if (visibleCount == 0) {
            visibleItems = null;
            super.setSize(w, 0);
            return;
        }
        if (visibleCount < allItems.length) {
            visibleItems = new TextButton[visibleCount];
            // Keeps the order of allItems, skipping disabled tabs.
            for (int i = 0, currentIndex = 0; i < allItems.length; i++) {
                if (allItems[i].isEnabled()) {
                    visibleItems[currentIndex++] = allItems[i];
                }
            }
        } else {
            visibleItems = allItems;
        }

        if (tabletMode == true) {
            int maxPadding = config.dpToPx(20);
            int totalItemGaps = config.dpToPx(spacingDp);
            // The height serves as the length along which the tabs stack.
            int expectedWidth = h;
            int availableWidth = expectedWidth;
            // Example: h 600, 4 tabs and an 8 px gap give a limit of 75 and a width of (600 - 5*8)
            // / 4 = 140.
            int itemHeightLimit = fixedItemHeight > 0 ? fixedItemHeight
                    : expectedWidth / visibleCount / 2;
            int totalGapSpace = ((spaceAround ? 1 : -1) + visibleCount) * totalItemGaps;
            int itemWidth = fixedItemWidth > 0 ? fixedItemWidth
                    : (availableWidth - totalGapSpace) / visibleCount;
            if (w > 0) {
                super.setSize(w, h);
                // The smallest fitted size is used for every tab, so all labels share one size.
                int minTextSize = Integer.MAX_VALUE;
                for (int i = 0; i < visibleItems.length; i++) {
                    String text = visibleItems[i].getDisplayText();
                    int calculatedSize = TextFitter.fitTextSize(
                            text, w, itemHeightLimit, textPaint
                    );
                    if (calculatedSize < minTextSize) {
                        minTextSize = calculatedSize;
                    }
                }
                for (int i = 0; i < visibleItems.length; ++i) {
                    visibleItems[i].layoutContent(w, itemWidth, minTextSize);
                }
            } else {
                // With no width given, the text size is half the tab share, capped at 20 dp, and
                // the bar becomes as wide as the widest label plus one gap.
                int minTextSize = Math.min(itemWidth / 2, maxPadding);
                textPaint.setTextSize(minTextSize);
                int maxTextWidth = 0;
                for (int i = 0; i < visibleItems.length; ++i) {
                    String text = visibleItems[i].getDisplayText();
                    int textWidth = textPaint.measureText(text);
                    if (textWidth > maxTextWidth) {
                        maxTextWidth = textWidth;
                    }
                }
                int newWidth = maxTextWidth + totalItemGaps;
                for (int i = 0; i < visibleItems.length; ++i) {
                    visibleItems[i].layoutContent(newWidth, itemWidth, minTextSize);
                }
                super.setSize(newWidth, h);
            }
        } else if (compact) {
            // Each enabled tab is sized to the value from getExtraHeight, and the bar's own width
            // becomes the sum of these plus n-1 gaps, ignoring w.
            for (int i = 0; i < allItems.length; ++i) {
                if (allItems[i].isEnabled()) {
                    allItems[i].setHeight(h);
                    int reqWidth = allItems[i].getExtraHeight();
                    allItems[i].setSize(reqWidth, h);
                }
            }
            int totalWidth = 0;
            for (int i = 0; i < allItems.length; ++i) {
                if (allItems[i].isEnabled()) {
                    totalWidth += allItems[i].getWidth2();
                }
            }
            totalWidth += itemGap * (visibleItems.length - 1);
            super.setSize(totalWidth, h);
        } else {

            super.setSize(w, h);

            int usedPadding = fixedPadding;
            if (usedPadding < 0) {
                int maxPadding = h / 10;
                usedPadding = maxPadding;
            }
            verticalPadding = usedPadding;

            if (style == FrameStyle.ULTRA_MODERN) {
                // ULTRA_MODERN uses no vertical padding, and layoutWrapped reads verticalPadding,
                // so the order of these steps matters.
                usedPadding = verticalPadding = 0;
                if (layoutWrapped()) {
                    return;
                }
            } else if (autoSize) {
                if (layoutCompressed()) {
                    return;
                }
            }

            int itemGapTotal = itemGap * ((spaceAround ? 1 : -1) + visibleItems.length);
            int innerHeight = h - usedPadding * 2;
            // Example: w 400, gap 8, 3 tabs with spaceAround gives (400 - 32) / 3 = 122.
            int avgItemWidth = (w - itemGapTotal) / visibleItems.length;

            for (int i = 0; i < visibleItems.length; ++i) {
                if (autoSize) {
                    visibleItems[i].setWidth(avgItemWidth);
                    visibleItems[i].setWidthAndRelayout(innerHeight, true);
                } else {
                    visibleItems[i].setSize(avgItemWidth, h - usedPadding * 2);
                }
            }
        }
        laidOut = true;
    }

    /**
     Passes the event to the visible items when it lies inside the bar.
     @param event the event that occurred.
     */
    @Override
    public void onTouch(TouchEvent event) {
        // Cleared so that only a setSize run during dispatch sets it to true.
        laidOut = false;
        if (!isTouchInside(event)) {
            laidOut = false;
            return;
        }
        for (int i = 0; i < visibleItems.length; i++) {
            // If a tab's handler triggers setSize, for example through relayout, the flag becomes
            // true and the remaining tabs are skipped, since visibleItems may have been rebuilt.
            if (laidOut) {
                break;
            }
            visibleItems[i].onTouch(event);
        }
        laidOut = false;
    }

    /**
     * Marks the tab labelled with this string id as the chosen one: it stops taking taps while
     * the other tabs take them.
     */
    public void select(int textResId) {
        for (int i = 0; i < allItems.length; i++) {
            // The matching tab becomes non-interactive and every other one interactive. With no
            // match all are interactive; with duplicate matches all of those are non-interactive.
            allItems[i].setInteractive(allItems[i].getTextResId() != textResId);
        }
    }

    public final TextButton[] getItems() {
        return allItems;
    }

    public int countVisible() {
        int num = 0;
        for (int i = 0; i < allItems.length; i++) {
            if (allItems[i].isEnabled()) {
                ++num;
            }
        }
        return num;
    }

    public final boolean isTabletMode() {
        return tabletMode;
    }

    /**
     Returns the index, among the visible items, of the item at the given
     point, or -1 if there is none.
     @param x the x-coordinate of the point on the canvas.
     @param y the y-coordinate of the point on the canvas.
     @return the index.
     */
    public int indexAt(int x, int y) {
        // The returned index counts visible tabs only, so it differs from the allItems index
        // whenever an earlier tab is disabled.
        for (int i = 0; i < visibleItems.length; i++) {
            if (visibleItems[i].clickAt(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public final void setSpaceAround(boolean spaceAround) {
        this.spaceAround = spaceAround;
    }

    public void setSidePadding(int sidePadding) {
        this.sidePadding = sidePadding;
    }

    public void setItemBorder(Color color) {
        for (int i = 0; i < allItems.length; i++) {
            allItems[i].setBaseColor(color);
        }
    }

    public void setItemLabel(String label) {
        for (int i = 0; i < allItems.length; i++) {
            allItems[i].setIconText(label);
        }
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public final void setSpacingStyle(int spacingDp) {
        this.spacingDp = spacingDp;
        // setSize still recomputes itemGap from spacingDp and sets it to 0 for ULTRA_MODERN.
        itemGap = Platform.instance.getConfig().dpToPx(spacingDp);
        customSpacing = true;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        for (int i = 0; i < allItems.length; i++) {
            // Compact mode also turns on each tab's extra padding, which setSize reads through
            // getExtraHeight.
            allItems[i].setExtraPadding(compact);
        }
    }

    public void setTrailing(boolean trailing) {
        this.trailing = trailing;
    }

    public void setItemsHighlighted(boolean b) {
        for (TextButton item : allItems) {
            item.setWrapEnabled(b);
        }
    }

    public final void setFixedItemWidth(int fixedItemWidth) {
        // Read only in tablet mode, where it replaces the computed tab share.
        this.fixedItemWidth = fixedItemWidth;
    }

    public void setFixedItemHeight(int fixedItemHeight) {
        // Replaces the computed text-fit limit in tablet mode and is also passed to every tab's
        // setMaxTextWidth.
        this.fixedItemHeight = fixedItemHeight;
        for (TextButton item : allItems) {
            item.setMaxTextWidth(fixedItemHeight);
        }
    }

    public void setIndicatorEnabled(boolean showIndicator) {
        this.showIndicator = showIndicator;
        if (showIndicator && indicatorPaint == null) {
            initIndicator();
        } else {
            // Turning the indicator off keeps the paint but makes it transparent. Turning it back
            // on leaves it transparent until setIndicatorColor runs.
            if (indicatorPaint != null && showIndicator == false) {
                indicatorPaint.setColor(Colors.TRANSPARENT);
            }
        }
    }

    /**
     @param ids       an array with the identifiable IDs of the buttons.
     @param texts     an array with the labels for each button.
     @param visitors  an array containing the visitables for each button.
     */
    public TabBar(Widget parent, int[] ids, String[] texts, Visitable[] visitors) {
        super(parent);
        allItems = new TextButton[ids.length];
        for (int i = 0; i < ids.length; i++) {
            allItems[i] = new TextButton(this, ids[i], texts[i], visitors[i]);
        }
        initFromDevice();
    }

    /**
     @param iconCodes an array with the identifiable IDs of the buttons.
     @param texts     an array with text labels for each button.
     @param visitors  an array containing the visitables for each button.
     */
    public TabBar(Widget parent, ArrayList iconCodes, ArrayList texts,
                  ArrayList visitors) {
        super(parent);
        // The raw lists are cast element by element, so a wrong element type throws
        // ClassCastException. iconCodes decides the count.
        allItems = new TextButton[iconCodes.size()];
        for (int i = 0; i < allItems.length; i++) {
            String text = (String) texts.get(i);
            Visitable visitor = (Visitable) visitors.get(i);
            allItems[i] = new TextButton(this, iconCodes.get(i), text, visitor);
        }
        initFromDevice();
    }

    /**
     @param items An array list of wrapper items.
     */
    public TabBar(Widget parent, ArrayList items) {
        super(parent);
        allItems = new TextButton[items.size()];
        for (int i = 0; i < allItems.length; i++) {
            ButtonSpec selector = (ButtonSpec) items.get(i);
            allItems[i] = new TextButton(this, selector);
        }
        initFromDevice();
    }

    /**
     @param length the number of buttons.
     */
    public TabBar(Widget parent, int length) {
        super(parent);
        // Creates blank tabs to be filled in later.
        allItems = new TextButton[length];
        for (int i = 0; i < allItems.length; i++) {
            allItems[i] = new TextButton(this);
        }
        initFromDevice();
    }

    /**
     @param items the buttons.
     */
    public TabBar(Widget parent, TextButton[] items) {
        super(parent);
        // Keeps the caller's array itself, so later changes to that array show up in the bar. Each
        // tab is moved under this bar.
        this.allItems = items;
        for (int i = 0; i < items.length; i++) {
            items[i].setParent(this);
        }
        initFromDevice();
    }

    /**
     * Lays the items out again in the bar's current bounds, after they changed.
     */
    public void relayout() {
        // Runs only once a width exists, then repeats size before location because placement
        // depends on the new widths.
        if (width > 0) {
            setSize(width, height);
            setLocation(left, top);
        }
    }
}
