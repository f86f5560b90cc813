/*
 * A popup drawn as a filled, bordered rounded box that stacks an optional header icon, a wrapping
 * title, an optional footer, an optional grid of row buttons with dividers, and an optional
 * spinner row, all inside one vertical content layout. The constructor creates the widgets.
 * setSize derives padding, the close-icon size and the grid height, and rebuilds the stack on
 * first sizing or when GameCatalog.loaded has changed. setLocation then shrinks and recentres the
 * box around what the content needs. Row clicks and dismiss touches both pop the popup down
 * through Events.Tracker and report an index, or -1, to the SelectionListener.
 */
package app.promo;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import ads.core.TaskHandle;
import app.games.GameCatalog;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.paging.Layout;
import app.paging.TabBar;
import app.screen.Events;
import app.ui.ClickableWidget;
import app.ui.LinksPanel;
import app.ui.Separator;
import app.ui.Spinner;
import app.ui.TextButton;
import app.ui.ToggleButton;
import app.ui.ToggleItem;
import app.ui.Visitable;
import app.ui.Widget;
import app.ui.WordLabel;

/**
 * 选项弹窗控件，用于显示标题、选项列表、图标和可选的底部区域。
 */
public class OptionPopup extends BasePanel implements Visitable {
    /**
     * setSize compares layoutMode with these. MODE_MULTI forces the compact grid, MODE_SINGLE
     * forces the tall grid, and any other value lets the aspect ratio decide.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;
    private int padding;
    private int closeIconSize;
    /**
     * GameCatalog.loaded as of the last rebuildLayout; setSize rebuilds when the current value
     * differs.
     */
    private boolean lastDarkMode;
    /**
     * -1 means no spinner row; any other value makes rebuildLayout re-add that row after clearing
     * the content.
     */
    private int selectedIndex = -1;
    private boolean dismissOutside;
    private Paint strokePaint;
    private Paint fillPaint;
    private Spinner spinner;
    private LinksPanel titleLabel;
    protected Layout content;
    private Separator titleDivider;
    private Separator listDivider;
    private Separator footerDivider;
    private WordLabel icon;
    Layout grid;
    private int layoutMode;
    private int titleId;
    private SelectionListener listener;
    protected TabBar rowList;
    private TextButton[] rows;
    private boolean closeable;
    private boolean dismissOnTouch;
    private Image closeIcon;
    private Widget footer;
    private Align alignment;
    private boolean laidOut;
    private TaskHandle background2;
    private int itemCount;
    private ToggleButton checkbox;
    private boolean checked;

    /**
     * Only when rowCount is positive are the row buttons, grid and dividers built; otherwise grid,
     * rowList and rows stay null and the row methods cannot be used. The header icon label exists
     * only when closeIcon is true.
     */
    public OptionPopup(Widget parent, int rowCount, boolean closeable, boolean closeIcon, SelectionListener listener) {
        super(parent);
        alignment = Align.DYNAMIC;
        laidOut = false;
        this.listener = listener;
        itemCount = rowCount;
        this.closeable = closeable;
        strokePaint = Platform.instance.createPaint();
        strokePaint.setColor(Colors.border);
        strokePaint.setStyle(PaintStyle.STROKE);
        fillPaint = Platform.instance.createPaint();
        fillPaint.setColor(Colors.background);
        fillPaint.setStyle(PaintStyle.FILL);
        titleLabel = new LinksPanel(this);
        titleLabel.reset();
        titleLabel.setWrapEnabled(true);
        titleLabel.setTextColor(Colors.text);
        titleLabel.setBackground(null);
        content = new Layout(this, true);
        content.setBackground(null);
        if (closeIcon) {
            icon = new WordLabel(content);
            icon.setAlignment(Align.CENTER);
            icon.setWrapText(true);
        }
        if (rowCount > 0) {
            rows = new TextButton[rowCount];

            for (int i = 0; i < rowCount; ++i) {
                rows[i] = new TextButton(this, this);
                rows[i].setWrapEnabled(true);
            }

            grid = new Layout(content, true);
            rowList = new TabBar(this, rows);
            rowList.setSpacingStyle(8);
            rowList.setTabletMode(true);
            rowList.setBackground(Colors.background);
            titleDivider = new Separator(grid);
            titleDivider.setBackground(Colors.border);
            // The grid stacks the title divider, then the rows, then the list divider, then the
            // footer divider. Both lower dividers start disabled until a spinner row is shown.
            grid.addChild(titleDivider, 1, 2);
            grid.addChild(rowList, 100, 1);
            listDivider = new Separator(grid);
            listDivider.setBackground(Colors.border);
            listDivider.setEnabled(false);
            grid.addChild(listDivider, 1, 2);
            footerDivider = new Separator(grid);
            footerDivider.setEnabled(false);
            grid.addChild(footerDivider, 3, 2);
        }

    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
        if (titleDivider != null) {
            // The divider shows only when GameCatalog.loaded is true, rows exist, and a title is
            // present either as a resource id or as non-empty text.
            titleDivider.setEnabled(GameCatalog.loaded && itemCount > 0 && (titleId != 0 || titleLabel.getText().length() > 0));
        }

    }

    public void setTitle(String title) {
        // Clearing titleId stops setSize from overwriting this text with a resource string.
        titleId = 0;
        titleLabel.setText(title);
        if (titleDivider != null) {
            titleDivider.setEnabled(GameCatalog.loaded && itemCount > 0 && (titleId != 0 || titleLabel.getText().length() > 0));
        }

    }

    public void setAlignment(Align align) {
        alignment = align;
    }

    public void setHeaderIconSize(int iconId) {
        // The icon label exists only if the constructor got closeIcon true. A zero id hides it.
        icon.setEnabled(iconId != 0);
        if (iconId != 0) {
            icon.setResourceId(iconId);
        }

    }

    @Override
    public void onClick(ClickableWidget child) {
        // The popup is dismissed before reporting. Each row whose button is the clicked child
        // reports its index, and a popup without rows reports -1 for any click.
        Events.Tracker.popdownPopup(this);
        if (listener != null) {
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; ++i) {
                    if (rows[i] == child) {
                        listener.onSelect(i);
                    }
                }
            } else {
                listener.onSelect(-1);
            }
        }

    }

    public void setIconName(String name) {
        icon.setEnabled(name != null);
        if (name != null) {
            icon.setText(name);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The corner radius is three paddings. The fill is drawn before the stroke so the border
        // stays on top, and the close icon is centred on the top-right corner.
        int r = padding * 3;
        canvas.drawRoundRect(left, top, width, height, r, r, fillPaint);
        canvas.drawRoundRect(left, top, width, height, r, r, strokePaint);
        if (alignment == Align.DYNAMIC) {
            // DYNAMIC centres a one-line title and left-aligns a wrapped one.
            titleLabel.setAlign(titleLabel.getLineCount() == 1 ? Align.CENTER : Align.LEFT);
        } else {
            titleLabel.setAlign(alignment);
        }

        content.draw(canvas);
        if (closeable) {
            canvas.drawImage(closeIcon, left + width - closeIconSize / 2, top - closeIconSize / 2);
        }

    }

    @Override
    public void setLocation(int x, int y) {
        // Nothing happens until the popup has a size, so setSize must come first. If the content
        // needs less than the height minus four paddings, the box shrinks to fit and moves down by
        // half the slack. Example: height 600, padding 10, needed 400 gives slack 160, so top
        // moves down 80 and height becomes 440.
        if (height > 0 && width > 0) {
            super.setLocation(x, y);
            int pad2 = padding * 2;
            int pad4 = padding * 4;
            content.setLocation(x + pad2, y + pad2);
            int needed = content.measureHeight();
            if (needed < height - pad4) {
                int shift = (height - pad4 - needed) / 2;
                top += shift;
                super.setSize(width, needed + pad4);
                content.setSize(width - pad4, needed);
                content.setLocation(x + pad2, top + pad2);
            }

        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        // Rebuilding here means content set up before the first sizing, such as a footer, is added
        // to the stack.
        if (!laidOut || lastDarkMode != GameCatalog.loaded) {
            rebuildLayout();
        }

        Config cfg = Platform.instance.getConfig();
        // The border stroke is as wide as the padding, which is 4dp.
        padding = cfg.dpToPx(4);
        strokePaint.setStrokeWidth(padding);
        int pad4 = padding * 4;
        if (titleId > 0) {
            titleLabel.setText(Platform.instance.getString(titleId));
        }

        if (closeable) {
            Config config = Platform.instance.getConfig();
            // The close icon is 60dp on tablets and 40dp otherwise, capped at a fifth of the
            // smaller side and at 100dp. For example, 120px against w=500 and h=400 gives 80. The
            // image reloads only when the size changes.
            int baseSize = config.dpToPx(config.isTablet() ? 60 : 40);
            closeIconSize = Math.min(baseSize, Math.min(h / 5, w / 5));
            closeIconSize = Math.min(closeIconSize, config.dpToPx(100));
            if (closeIcon == null || closeIcon.getHeight() != closeIconSize) {
                closeIcon = Platform.instance.loadImage("base/dismiss_popup.png", closeIconSize, closeIconSize);
            }
        }

        if (grid != null) {
            Config config = Platform.instance.getConfig();
            int visibleCount = rowList.countVisible();
            int rowHeight = config.getTopPanelHeight() * 4 / 3;
            int gridHeight;
            // forced MODE_MULTI, or too many rows for the area's aspect ratio
            if (layoutMode == MODE_MULTI || layoutMode != MODE_SINGLE && (visibleCount > 2 && h < 0.7 * w || visibleCount > 3 && h < 0.8 * w)) {
                rowList.setTabletMode(false);
                gridHeight = Math.min((int) (rowHeight * 1.2), h / 3);
                content.updateChild(this.icon, Math.min(rowHeight, h / 4), 2);
            } else {
                // The visible count is clamped to 4..8 and multiplied by 11% of h, then capped at
                // (rowHeight+8) per visible row. Example: 2 rows and h=1000 gives dpToPxY(440)
                // against 2 × (rowHeight+8). The icon gets one row's share of that height.
                gridHeight = Math.min(config.dpToPxY(Math.min(8, Math.max(4, visibleCount)) * 11 * h / 100), (rowHeight + 8) * visibleCount);
                rowList.setTabletMode(true);
                if (icon != null && visibleCount > 0) {
                    content.updateChild(icon, gridHeight / visibleCount, 2);
                }

            }

            content.updateChild(grid, gridHeight, 2);
        }

        // The content gets the box minus two paddings on each side.
        content.setSize(w - pad4, h - pad4);
    }

    @Override
    public void onTouch(TouchEvent event) {
        // Closing needs closeable and a release, either on the close icon or outside the bounds
        // when dismissOutside is set. dismissOnTouch adds a -1 report. The event is still
        // forwarded to the content afterwards.
        if (closeable && event.isRelease() && (isInsideCloseIcon(event.getX(), event.getY()) || dismissOutside && isOutsideBounds(event.getX(), event.getY()))) {
            Events.Tracker.popdownPopup(this);
            if (dismissOnTouch && listener != null) {
                listener.onSelect(-1);
            }
        }

        content.onTouch(event);
    }

    /**
     * The value is kept in selectedIndex so rebuildLayout can re-add this spinner row. Each call
     * appends another row to the content and replaces the spinner that hideSubPanel refers to.
     */
    public void showSubPanel(int rowIndex) {
        selectedIndex = rowIndex;
        Layout row = new Layout(this, false);
        row.setGap(Platform.instance.getConfig().dpToPx(5));
        row.addChild(spinner = new Spinner(this), 32, 2);
        WordLabel label = new WordLabel(this, rowIndex);
        label.setWrapText(true);
        label.setBackground(null);
        row.addChild(label, 100, 1);
        label.setAlignment(Align.LEFT);
        label.setInset(0);
        if (listDivider != null) {
            listDivider.setEnabled(GameCatalog.loaded);
            footerDivider.setEnabled(GameCatalog.loaded);
        }

        content.addChild(row, 32, 2);
    }

    public void rebuildLayout() {
        Config cfg = Platform.instance.getConfig();
        laidOut = true;
        // Children are re-added in a fixed order: icon at the top, title, footer, grid, then the
        // spinner row.
        content.clearChildren();
        if (icon != null) {
            content.insertChild(icon, cfg.getTopPanelHeight() + 5, 2, 0);
        }

        if (itemCount > 0) {
            if (GameCatalog.loaded) {
                rowList.setIndicatorEnabled(true);
                rowList.setIndicatorColor(Colors.ACCENT);
            } else {
                rowList.setIndicatorEnabled(false);
            }
        }

        content.addChild(titleLabel, 100, 3);
        if (footer != null) {
            content.addChild(footer, 40, 2);
        }

        if (titleDivider != null) {
            titleDivider.setEnabled(GameCatalog.loaded && itemCount > 0 && (titleId != 0 || titleLabel.getText().length() > 0));
        }

        if (grid != null) {
            int headerHeight;
            // The grid height is a divider allowance (4 with a spinner row and title divider, 1
            // with only the divider, otherwise 0) plus one row height per visible row. Example:
            // divider only, 3 rows, top panel 50 gives 1 + 3 × 58 = 175.
            if (selectedIndex != -1 && titleDivider.isEnabled()) {
                headerHeight = 4;
            } else if (titleDivider.isEnabled()) {
                headerHeight = 1;
            } else {
                headerHeight = 0;
            }

            int visibleRows = rowList.countVisible();
            int itemHeight = cfg.getTopPanelHeight() + 8;
            content.addChild(grid, headerHeight + visibleRows * itemHeight, 2);
        }

        if (selectedIndex != -1) {
            showSubPanel(selectedIndex);
        } else if (listDivider != null) {
            listDivider.setEnabled(false);
            footerDivider.setEnabled(false);
        }

        lastDarkMode = GameCatalog.loaded;
    }

    public void hideSubPanel() {
        // Needs a prior showSubPanel, since spinner is created there.
        spinner.setShowing(false);
    }

    public boolean isSubPanelShowing() {
        return spinner != null && spinner.isShowing();
    }

    public boolean hasBackground() {
        return background2 != null;
    }

    /**
     * The hit box is the square of closeIconSize drawn centred on the top-right corner, inclusive
     * on the left and top and exclusive on the right and bottom.
     */
    public final boolean isInsideCloseIcon(int x, int y) {
        int half = closeIconSize / 2;
        int left = this.left + width - half;
        int top = this.top - half;
        return x >= left && x < left + closeIconSize && y >= top && y < top + closeIconSize;
    }

    public final boolean isOutsideBounds(int x, int y) {
        return x < left || x >= left + width || y < top || y >= top + height;
    }

    public void setSubtitle(String subtitle) {
        rowList.setItemLabel(subtitle);
    }

    public void setRowEnabled(int index, boolean enabled) {
        rows[index].setInteractive(enabled);
    }

    public void setRowTextId(int index, int iconId) {
        rows[index].setTextResId(iconId);
    }

    public void setRowText(int index, String text) {
        rows[index].setText(text);
    }

    public void setRowVisible(int index, boolean visible) {
        // Indexes past the rows are ignored, and nothing happens unless visibility actually
        // changes. The grid height is then recomputed as enabled rows × (top panel height + 8).
        if (index < rows.length && rows[index].isEnabled() != visible) {
            rows[index].setEnabled(visible);
            Config cfg = Platform.instance.getConfig();
            TextButton[] arr = rows;
            int extra = 0;
            int len = arr.length;

            for (int i = 0; i < len; ++i) {
                TextButton btn = arr[i];
                if (btn.isEnabled()) {
                    extra += cfg.getTopPanelHeight() + 8;
                }
            }

            // The layout is built first so the grid is already in the content when its height is
            // updated.
            if (!laidOut) {
                rebuildLayout();
            }

            content.updateChild(grid, extra, 2);
            Events.Tracker.refresh();
        }

    }

    /**
     * Adds a box under the rows that the player can tick, such as "don't ask again", labelled
     * with the string textId.
     */
    public void setCheckboxText(int textId) {
        // The listener mirrors the box state into checked, which isChecked returns. The box joins
        // the content only at the next rebuildLayout.
        checkbox = new ToggleButton(this, textId, new app.ui.SelectionListener() {
            @Override
            public void onItemChanged(ToggleItem item, boolean selected) {
                checked = selected;
            }
        });
        checkbox.setSelected(false);
        setFooter(checkbox);
    }

    /** Unticks the box before the popup is shown again. */
    public void resetCheckbox() {
        checked = false;
        if (checkbox != null) {
            checkbox.setSelected(false);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDismissOutside(boolean flag) {
        dismissOutside = flag;
    }

    public void setFooter(Widget view) {
        // The footer is only stored here; rebuildLayout places it below the title.
        footer = view;
    }

    public void setCloseable(boolean flag) {
        closeable = flag;
    }

    public void setDismissOnTouch(boolean flag) {
        // This only affects close-icon and outside touches; row clicks always report.
        dismissOnTouch = flag;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelect(int index);
    }
}
