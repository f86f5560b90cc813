/*
 * Shows a framed list of itemCount choices: each row has a selector image (the yes image on
 * selectedIndex, the no image elsewhere), then its label, with dividers between rows. setSize does
 * all the layout. It derives padding, row height, icon and text sizes, and places the menu at a
 * Locatable host's point, at an anchor widget, or centred, while setLocation is ignored. setHost,
 * setAnchorView, setSmallMode, enableAutoWidth, setDarkTheme and setSelectedIndex are all read
 * there, so they must be called before setSize. onTouch turns a released touch into a row index
 * for the IndexListener.
 */
package app.ui;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.promo.BasePanel;
import app.widget.Point;
import app.widget.Size;
import app.widget.TextFitter;

public class ChoiceMenu extends BasePanel {
    /**
     * x and y are the outer top-left corner where the border is drawn; the rows start padding / 2
     * below it and padding / 2 + inset to its right.
     */
    private int y;
    private int x;
    /**
     * Height of the row area with padding excluded; rowHeight is derived from it.
     */
    private int totalHeight;
    private int iconSize;
    private int padding;
    private int contentWidth;
    private int contentHeight;
    private int selectedIndex;
    private boolean smallMode;
    private int inset;
    /**
     * When set, its cell size and point decide the menu's size and corner, taking precedence over
     * anchorView.
     */
    private Locatable host;
    private Paint textPaint;
    private Paint strokePaint;
    private Paint fillPaint;
    private boolean darkTheme = false;
    private int itemCount;
    private int[] itemIds;
    private String[] itemLabels;
    private int rowGap;
    /**
     * 1 lines the selected row up with anchorView; any other value hangs the menu below it.
     */
    private int anchorMode = 1;
    /**
     * Row step used by draw and onTouch, equal to totalHeight / itemCount, so it includes each
     * row's share of the gaps.
     */
    private int rowHeight;
    private int innerWidth;
    private IndexListener listener;
    private int dividerWidth;
    private int marginX;
    private Image yesImage;
    private Image noImage;
    private boolean autoWidth;
    /**
     * Set by enableAutoWidth and used as the starting width that labels may widen up to menuWidth.
     */
    private int maxWidth; // Set externally
    private Widget anchorView;

    /**
     * The array is held by reference, so later setItemId calls write into it.
     */
    public ChoiceMenu(Widget parent, int[] itemIds, IndexListener listener) {
        super(parent);
        this.itemIds = itemIds;
        this.itemCount = itemIds.length;
        this.listener = listener;
        initPaints();
    }

    /**
     * With only a count, each row needs setItemLabel or setItemId before it is drawn or measured.
     */
    public ChoiceMenu(Widget parent, int itemCount, IndexListener listener) {
        super(parent);
        this.itemCount = itemCount;
        this.listener = listener;
        initPaints();
    }

    /**
     * A null entry falls back to itemIds, which this form leaves unset, so it also needs
     * setItemId.
     */
    public ChoiceMenu(Widget parent, String[] itemLabels, IndexListener listener) {
        super(parent);
        this.itemLabels = itemLabels;
        this.itemCount = itemLabels.length;
        this.listener = listener;
        initPaints();
    }

    /**
     * Rows are drawn top down, stepping by rowHeight; each icon is centred in a rowHeight square
     * at the row's left, and the label starts after that square, centred on the row's middle.
     */
    @Override public void draw(Canvas c) {
        super.draw(c);

        // Draw menu items
        int x = this.x + padding / 2 + inset;
        int y = this.y + padding / 2;
        // This local shadows the field: it is the divider length, 5% of contentWidth short at each
        // end, while this.dividerWidth is the 1dp line thickness.
        int dividerWidth = innerWidth - marginX * 2;
        // With iconSize at 80% of rowHeight, a 60 px row gives a 48 px icon and a (60 - 48) / 2 =
        // 6 px gap.
        int iconPadding = (rowHeight - iconSize) / 2;

        for (int i = 0; i < itemCount; i++) {
            // A divider sits on the top edge of every row but the first, so n rows get n - 1
            // dividers.
            if (i != 0) {
                c.drawRect(x + marginX, y, dividerWidth, this.dividerWidth, fillPaint);
            }
            c.drawImage(i == selectedIndex ? yesImage : noImage, x + iconPadding, y + iconPadding);
            c.drawText(getItemLabel(i), x + rowHeight, y + rowHeight / 2, textPaint);

            y += rowHeight;
        }

        // Draw dialog border
        strokePaint.setStrokeWidth(padding);
        c.drawRoundRect(this.x, this.y, contentWidth, contentHeight, padding / 2, padding / 2, strokePaint);
    }

    @Override public void setLocation(int left, int top) {
        // Position is set in setSize
    }

    /**
     * width and height are the area the menu may use: they cap its size (90% of the width on
     * phones, 75% otherwise; 95% of the height) and are used to centre or clamp it.
     */
    @Override public void setSize(int width, int height) {
        int bgAlpha = 200;
        Config config = Platform.instance.getConfig();

        this.padding = config.dpToPx(smallMode ? 2 : 10);
        this.inset = config.dpToPx(smallMode ? 0 : 6);
        this.rowGap = config.dpToPx(config.screenType == Config.DeviceSize.SMALL_TABLET ? 8 : 4);
        int menuWidth = (int) (width * (config.isPhone() ? 0.9 : 0.75));
        int menuHeight = (int) (height * 0.95);
        int lWidth = config.dpToPx(500);
        // Preferred height without a host: 45dp per item, or 65dp on large tablets, on the
        // vertical dp scale.
        int landscapeHeight = config.dpToPxY(itemCount * (config.screenType == Config.DeviceSize.LARGE_TABLET ? 65 : 45));

        if (host != null) {
            Size dialogSize = host.getCellAt(width, height);
            Point center = host.getCenter();
            // Spacing 2 puts the menu's top-left on the point so it opens right and down; 1 opens
            // left, 4 opens up, 3 opens left and up; other values keep x and y from the previous
            // layout.
            int spacing = host.getSpacing();
            contentWidth = dialogSize.width;
            contentHeight = dialogSize.height;
            // Place the menu on the side of the host's point given by its spacing
            if (spacing == 2) {
                x = center.x;
                y = center.y;
            } else if (spacing == 1) {
                x = center.x - contentWidth;
                y = center.y;
            } else if (spacing == 4) {
                x = center.x;
                y = center.y - contentHeight;
            } else if (spacing == 3) {
                x = center.x - contentWidth;
                y = center.y - contentHeight;
            }
            // Row area runs from y down to 95% of the height, less padding; only the width from
            // getCellAt survives.
            totalHeight = menuHeight - y - padding;
            // Rounds down to whole rows plus gaps: 200 px, rowGap 4 and 3 items give (200 - 16) /
            // 3 = 61, then (61 + 4) * 3 + 4 = 199. An itemCount of zero makes this division throw
            // ArithmeticException.
            totalHeight = ((totalHeight - rowGap * (itemCount + 1)) / itemCount + rowGap) * itemCount + rowGap;
            contentHeight = totalHeight + padding;
            innerWidth = contentWidth - padding - inset * 2;
            super.setSize(contentWidth, contentHeight);
        }
        else {
            contentHeight = Math.min(menuHeight, landscapeHeight);
            totalHeight = contentHeight - padding;
            // Gap-free local row height; it sizes auto-width text and the anchor offset.
            int rowHeight = (totalHeight - rowGap * (itemCount + 1)) / itemCount;
            contentHeight = (totalHeight = (rowHeight + rowGap) * itemCount + rowGap) + padding;
            if (autoWidth) {
                contentWidth =  Math.min(Math.min(maxWidth, menuWidth), menuWidth);
                int horizontalPadding = config.dpToPx(25);
                textPaint.setTextSize(rowHeight);
                for (int i = 0; i < itemCount; i++) {
                    String str = getItemLabel(i);
                    contentWidth = Math.max(contentWidth, textPaint.measureText(str) + horizontalPadding);
                }
                contentWidth = Math.min(contentWidth, menuWidth);
            }
            else
                contentWidth = Math.min(menuWidth, lWidth);
            innerWidth = contentWidth - padding - inset * 2;
            super.setSize(contentWidth, contentHeight);

            if (anchorView == null) {
                // Center dialog on screen
                x = (width - contentWidth) / 2;
                y = (height - contentHeight) / 2;
            }
            else {
                // Position at anchor view
                if (anchorMode == 1) {
                    // Line the selected row up with the anchor
                    x = anchorView.getLeft();
                    // Shifts up so row selectedIndex meets the anchor: anchor top 300, rowHeight
                    // 60 and index 2 give y = 180; a negative index counts as 0.
                    y = anchorView.getTop() - (selectedIndex <= 0 ? 0 : selectedIndex * rowHeight);

                    // Avoid being pushed off the screen
                    if (y < 0) {
                        y = 0;
                    }
                    else if (y + contentHeight + padding / 2 > height) {
                        // Pulls the menu up so its bottom plus half the padding ends at the area's
                        // bottom.
                        y = height - contentHeight - padding / 2;
                    }
                    if (x + contentWidth + padding / 2 + inset > width)
                        x = width - contentWidth - padding / 2 - inset;
                }
                else {
                    // Place below the anchor, right-aligned to it if it would not fit
                    if (anchorView.getLeft() + contentWidth <= width) {
                        x = anchorView.getLeft();
                    }
                    else {
                        // If the menu does not fit, its right edge goes to the anchor's left plus
                        // getWidth2().
                        x = anchorView.getLeft() - contentWidth + anchorView.getWidth2();
                    }
                    y = anchorView.getTop() + anchorView.getHeight() + 4;
                }
                System.out.println("Setting dialogY to: " + y);
            }
        }

        // The panel's own location is the first row's corner, the point draw starts rows from and
        // onTouch measures against.
        super.setLocation(x + padding / 2 + inset, y + padding / 2);
        marginX = contentWidth / 20;	// Offset each divider by 5%
        // Includes the gap share: 199 / 3 = 66 in the earlier example, so rows are laid edge to
        // edge.
        rowHeight = totalHeight / itemCount;
        iconSize = (int)(rowHeight * 0.8);
        // Both selector images reload together, only when the yes image is missing or its height
        // differs from iconSize.
        if (yesImage == null || yesImage.getHeight() != iconSize) {
            yesImage = Platform.instance.loadImage("base/selector_yes.png", iconSize, iconSize);
            noImage = Platform.instance.loadImage("base/selector_no.png", iconSize, iconSize);
        }

        // Shrink the text size until every label fits
        int availableWidth = innerWidth - rowHeight - padding;
        // Starts at 75% of the row height and hands each label the size left by the previous one,
        // so the final size comes from the whole chain.
        int textHeight = (int)(rowHeight * 0.75);
        for (int i = 0; i < itemCount; i++) {
            textHeight = TextFitter.fitTextSize(getItemLabel(i), availableWidth, textHeight, textPaint);
        }
        textPaint.setTextSize(textHeight);

        // Set colors for theme
        if (darkTheme) {
            setBackground(Colors.white);
            textPaint.setColor(Colors.black);
            strokePaint.setColor(Colors.black);
        }
        else {
            setBackground(Platform.instance.createColor(bgAlpha, 0, 0, 0));
            textPaint.setColor(Colors.white);
            strokePaint.setColor(Colors.white);
        }
    }

    @Override public void onTouch(TouchEvent e) {
        if (e.isRelease() && isTouchInside(e)) {
            // Top 100, rowHeight 66, touch y 240 gives 140 / 66 = 2, the third row; indexes past
            // the last row give no callback.
            int index = (e.getY() - top) / rowHeight;
            if (index >= 0 && index < itemCount) {
                if (radio) {
                    selectedIndex = index;
                }
                // The listener hears every valid tap; only the marker move depends on radio.
                listener.onIndexChanged(index);
            }
        }
    }


    /**
     * An explicit non-null label wins; otherwise itemIds[i] is used, so each index needs one of
     * the two.
     */
    public String getItemLabel(int i) {
        if (itemLabels != null) {
            String label = itemLabels[i];
            if (label != null)
                return label;
        }
        return Platform.instance.getString(itemIds[i]);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setAnchorMode(int mode) {
        this.anchorMode = mode;
    }

    public void setHost(Locatable host) {
        this.host = host;
    }

    /**
     * Allocated lazily at itemCount length; index must be below itemCount.
     */
    public void setItemId(int index, int id) {
        if (itemIds == null) {
            itemIds = new int[itemCount];
        }
        itemIds[index] = id;
    }

    public void setItemLabel(int index, String label) {
        if (itemLabels == null)
            itemLabels = new String[itemCount];
        itemLabels[index] = label;
    }

    /**
     * No range check; with anchorMode 1 it also shifts the next setSize placement.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public void enableAutoWidth(int maxRightMargin) {
        autoWidth = true;
        this.maxWidth = maxRightMargin;
    }

    public void setAnchorView(Widget anchorView) {
         this.anchorView = anchorView;
    }

    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
    }

    /**
     * Called by every constructor; text size and colours are left for setSize.
     */
    protected void initPaints() {
        strokePaint = Platform.instance.createPaint();
        strokePaint.setStyle(PaintStyle.STROKE);
        strokePaint.setColor(Colors.border);

        fillPaint = Platform.instance.createPaint();
        fillPaint.setStyle(PaintStyle.FILL);
        fillPaint.setColor(Colors.separator);
        dividerWidth = Platform.instance.getConfig().dpToPxY(1);

        textPaint = Platform.instance.createPaint();
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setAlign(Align.LEFT);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setFontStyle(FontStyle.NORMAL);
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    /**
     * Set on a radio menu: a tap also moves the selection marker to the tapped row.
     */
    private boolean radio;

    public void setRadio(boolean radio) {
        this.radio = radio;
    }
}
