/*
 * Widget showing child widgets in one of two modes. In paging mode, items form a grid by index
 * (row * columns + column). A drag picks an axis and a neighbour, both pages follow the finger,
 * and a far enough release makes the neighbour current and notifies the listener. In scrolling
 * mode, items stack vertically with gaps and dashed separators, drag within their total height,
 * and route taps to the item beneath. Columns, rows and items must be set before touch input.
 */
package app.paging;

import ads.core.Colors;
import ads.core.Config;
import ads.core.OsType;
import ads.core.Platform;

import java.util.ArrayList;

import app.ui.Widget;

import app.screen.Events;

import app.graphics.Canvas;
import app.graphics.LineStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

public class PagedContainer
    extends Widget
{
    private int columns;
    private int rows;
    private Widget currentPage;
    private Widget nextPage;
    /**
     * Raw list cast to Widget on each access; paging mode needs at least one item, since setItems
     * takes the first.
     */
    private ArrayList items;
    private boolean horizontal;
    private int itemGap;
    private int currentIndex;
    private int targetIndex;
    /**
     * True while a neighbour is attached to an ongoing drag; draw and setLocation check it.
     */
    private boolean hasTarget;
    /**
     * True for a negative drag delta (left or up), which selects the next index rather than the
     * previous one.
     */
    private boolean backward;
    private PageSelectionListener listener;
    private boolean scrolling;
    private int scrollOffset;
    /**
     * Sum of item heights plus one gap between each pair; e.g. heights 100, 120 and 80 with gap 12
     * give 324.
     */
    private int totalExtent;
    private Paint separatorPaint;
    private int lineInset;
    
    public PagedContainer(Widget container)
    {
        super(container);
        initStyle();
    }
    
    /**
     * Example with 3 columns, 2 rows and currentIndex 4 (column 1, row 1): a leftward drag targets
     * 5, a rightward one 3, a downward one 1, and an upward one nothing, since row 1 is last. A
     * target past the end of items also counts as none.
     */
    private void computeTarget(int delta)
    {
        targetIndex = -1;
        backward = (delta < 0);
        int col = currentIndex % columns;
        int row = currentIndex / columns;
        if (horizontal)
        {
            if (backward && col < columns - 1)
            {
                targetIndex = currentIndex + 1;
            }
            else if (!backward && col > 0)
            {
                targetIndex = currentIndex - 1;
            }
        }
        else
        {
            if (backward && row < rows - 1)
            {
                targetIndex = currentIndex + columns;
            }
            else if (!backward && row > 0)
            {
                targetIndex = currentIndex - columns;
            }
        }
        if (targetIndex != -1 && targetIndex < items.size())
        {
            nextPage = (Widget) items.get(targetIndex);
        }
        else
        {
            nextPage = null;
        }
        // Pages move before hasTarget updates, so with no neighbour the current page snaps back to
        // the origin.
        moveByOffset(delta);
        hasTarget = (nextPage != null);
    }
    
    /**
     * Example: left 0, width 300, gap 40 and delta -100 going backward put the current page at
     * -100 and the neighbour at 240.
     */
    private void moveByOffset(int delta)
    {
        if (nextPage == null)
        {
            currentPage.setLocation(left, top);
        }
        else
        {
            if (horizontal)
            {
                currentPage.setLocation(left + delta, top);
                if (backward)
                {
                    nextPage.setLocation(left + width + delta + itemGap, top);
                }
                else
                {
                    nextPage.setLocation(left - width + delta - itemGap, top);
                }
            }
            else
            {
                currentPage.setLocation(left, top + delta);
                if (backward)
                {
                    nextPage.setLocation(left, top + height + delta + itemGap);
                }
                else
                {
                    nextPage.setLocation(left, top - height + delta - itemGap);
                }
            }
        }
    }
    
    private void initStyle()
    {
        Config style = Platform.instance.getConfig();
        // The gap follows the mode at call time: 12 dp when scrolling, 40 dp for paging, which is
        // the constructor's case.
        itemGap = style.dpToPx(scrolling ? 12 : 40);
        separatorPaint = Platform.instance.createPaint();
        separatorPaint.setStyle(PaintStyle.STROKE);
        separatorPaint.setStrokeWidth(style.dpToPx(6));
        separatorPaint.setLineStyle(LineStyle.DASHED);
        separatorPaint.setColor(Colors.separator);
        lineInset = style.dpToPx(10);
    }
    
    private void layoutItems()
    {
        if (items == null)
        {
            return;
        }
        // Content no taller than the view cannot scroll, so any leftover offset is dropped.
        if (totalExtent <= height)
        {
            scrollOffset = 0;
        }
        int offset = -scrollOffset;
        for (int i = 0; i < items.size(); i++)
        {
            ((Widget) items.get(i)).setLocation(left, top + offset);
            offset += ((Widget) items.get(i)).measureHeight() + itemGap;
        }
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        canvas.clipRect(left, top, width, height);
        if (scrolling)
        {
            for (int i = 0; i < items.size(); i++)
            {
                // Separators sit midway in the gap above every item but the first.
                if (i != 0)
                {
                    int divide = ((Widget) items.get(i)).getTop() - itemGap / 2;
                    canvas.drawLine(left + lineInset, divide, left + width - lineInset, divide, separatorPaint);
                }
                ((Widget) items.get(i)).draw(canvas);
            }
        }
        else
        {
            if (hasTarget)
            {
                currentPage.draw(canvas);
                nextPage.draw(canvas);
            }
            else if (currentPage != null)
            {
                currentPage.draw(canvas);
            }
        }
        canvas.restoreClip();
    }
    
    @Override
    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
        // While a neighbour is attached, the drag owns page positions, so only an idle current
        // page follows the container.
        if (!hasTarget && currentPage != null)
        {
            currentPage.setLocation(x, y);
        }
        if (scrolling)
        {
            layoutItems();
            totalExtent = 0;
            for (int i = 0; i < items.size(); i++)
            {
                if (i > 0)
                {
                    totalExtent += itemGap;
                }
                totalExtent += ((Widget) items.get(i)).measureHeight();
            }
        }
    }
    
    @Override
    public void setSize(int x, int y)
    {
        if (Platform.instance.getOsType() == OsType.SWING)
        {
            initStyle();
        }
        // A height change resets the scroll position; every item is then sized to the full
        // container.
        if (y != height)
        {
            scrollOffset = 0;
        }
        super.setSize(x, y);
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                ((Widget) items.get(i)).setSize(x, y);
            }
        }
    }
    
    @Override
    public void onTouch(TouchEvent event)
    {
        boolean up;
        int extentY;
        int touchY;
        int diffX;
        int diffY;
        int offset = scrollOffset;
        if (scrolling)
        {
            if (event.isDragging() && totalExtent > height)
            {
                // The offset is clamped to 0 through totalExtent - height; e.g. total 324 and
                // height 200 allow 0 to 124. Layout and redraw happen only on an actual change.
                scrollOffset -= event.getScrollDelta();
                if (scrollOffset < 0)
                {
                    scrollOffset = 0;
                }
                else if (scrollOffset > totalExtent - height)
                {
                    scrollOffset = totalExtent - height;
                }
                if (offset != scrollOffset)
                {
                    layoutItems();
                    Events.Tracker.invalidateView(getParent());
                }
            }
            else if (event.isTap() && isTouchInside(event))
            {
                // Touch y in content coordinates; each item's height plus gap is subtracted until
                // the value falls within an item. Example: heights 100 and 120, gap 12, y 110: 110
                // becomes -2, which is below 120, so item 1 gets the tap, as does any tap in the
                // gap before it.
                extentY = event.getY() - top + scrollOffset;
                for (int i = 0; i < items.size(); i++)
                {
                    touchY = ((Widget) items.get(i)).measureHeight();
                    if (extentY < touchY)
                    {
                        ((Widget) items.get(i)).onTouch(event);
                        event.setConsumed(true);
                        break;
                    }
                    extentY -= touchY + itemGap;
                }
            }
        }
        else if (event.isDragging())
        {
            diffX = event.getX() - event.getDownX();
            diffY = event.getY() - event.getDownY();
            if (hasTarget)
            {
                up = horizontal ? diffX < 0 : diffY < 0;
                // A reversed direction picks a neighbour on the other side; otherwise the pages
                // just follow the finger.
                if (backward != up)
                {
                    computeTarget(horizontal ? diffX : diffY);
                }
                else
                {
                    moveByOffset(horizontal ? diffX : diffY);
                }
            }
            else if (Math.abs(diffX) < 10 && Math.abs(diffY) < 10)
            {
                // Movement under 10 raw pixels on both axes does not start a page drag.
                return;
            }
            else
            {
                horizontal = (Math.abs(diffX) > Math.abs(diffY));
                computeTarget(horizontal ? diffX : diffY);
            }
        }
        else if (event.isRelease() && hasTarget && !scrolling)
        {
            hasTarget = false;
            diffX = event.getX() - event.getDownX();
            diffY = event.getY() - event.getDownY();
            // Commits only past half of a page plus gap, e.g. more than 170 px for width 300 and
            // gap 40; otherwise the current page stays and snaps back.
            if (horizontal && Math.abs(diffX) > (width + itemGap) / 2
                    || !horizontal && Math.abs(diffY) > (height + itemGap) / 2)
            {
                currentIndex = targetIndex;
                currentPage = nextPage;
                if (listener != null)
                {
                    listener.onPageSelected(currentPage);
                }
            }
            nextPage = null;
            currentPage.setLocation(left, top);
        }
        else
        {
            // Taps, and releases without an attached neighbour, go to the current page when inside
            // it.
            if (currentPage.isTouchInside(event))
            {
                currentPage.onTouch(event);
            }
        }
    }
    
    public int getColumns()
    {
        return columns;
    }
    
    public int getItemGap()
    {
        return itemGap;
    }
    
    public void resetScrollOffset()
    {
        // Positions are not updated here; items move at the next layoutItems call.
        scrollOffset = 0;
    }
    
    public void setCurrentPage(Widget currentPage)
    {
        this.currentPage = currentPage;
        // A widget not in items gives index -1.
        this.currentIndex = this.items.indexOf(currentPage);
        this.currentPage.setLocation(left, top);
    }
    
    public void setScrolling(boolean enabled)
    {
        this.scrolling = enabled;
        if (enabled)
        {
            // Enabling scrolling reapplies the 12 dp gap, sets the axis to vertical, and restarts
            // from the top.
            initStyle();
            this.horizontal = false;
            this.backward = true;
            this.scrollOffset = 0;
            layoutItems();
        }
    }
    
    public void setListener(PageSelectionListener listener)
    {
        this.listener = listener;
    }
    
    public void setColumns(int columns)
    {
        this.columns = columns;
    }
    
    public void setRows(int rows)
    {
        this.rows = rows;
    }
    
    public void setItems(ArrayList items)
    {
        this.items = items;
        // Scrolling mode computes the total height and stacks items from the top; paging mode
        // makes the first item current.
        if (scrolling)
        {
            this.scrollOffset = 0;
            totalExtent = 0;
            for (int i = 0; i < items.size(); i++)
            {
                if (i > 0)
                {
                    totalExtent += itemGap;
                }
                totalExtent += ((Widget) items.get(i)).measureHeight();
            }
            layoutItems();
        }
        else
        {
            this.currentIndex = 0;
            this.currentPage = (Widget) items.get(0);
        }
    }
}
