/*
 * Arranges child widgets one after another along a main axis chosen by the vertical flag, and
 * gives each child a length according to its weight type. setSize and arrange only mark the layout
 * as pending; the next setLocation does the real pass. That pass sums fixed sizes and shrinks them
 * if they overflow, sizes content-fitted rows, splits what is left among relative rows, then
 * places each child and records the content height. A setLocation with no pending change just
 * moves the children by the same offset, and the content height lets touches reach children that
 * overflow the visible height.
 */
package app.paging;

import ads.core.Config;
import ads.core.Platform;

import java.util.ArrayList;

import app.ui.Widget;

import app.graphics.Canvas;
import app.graphics.TouchEvent;

public class Layout extends Widget
{
    /**
     * Row sized by its share of the remaining length
     */
    public static final int WEIGHT_TYPE_RELATIVE = 1;

    /**
     * Fixed size row (value is DPs)
     */
    public static final int WEIGHT_TYPE_DP = 2;

    /**
     * Row given a share of the remaining length, then sized to its measured contents
     */
    public static final int WEIGHT_TYPE_RELATIVE_MAX = 3;

    /**
     * Measure code that makes measureChild use the child's own extent for a fixed-size child; the
     * other negative DP weights, -2 to -5, pick the further cases handled there.
     */
    public static final int WEIGHT_SIZE_VIEW = -1;

    /**
     * Holds LayoutChild entries in placement order; disabled children stay in the list but are
     * skipped when sizing, drawing and touching.
     */
    protected ArrayList children = new ArrayList();
    /**
     * Total child height from the last layout pass, summed when vertical and the tallest child
     * when horizontal; read by measureHeight and onTouch.
     */
    private int contentHeight;
    private boolean needsLayout = false;
    /**
     * Set through setMargin and subtracted at both ends of the main axis; paddingLeft does the
     * same on the cross axis.
     */
    private int paddingTop;
    private int paddingLeft;
    private int spacing;
    protected boolean vertical;
    private boolean weighted;
    private boolean stretch;

    public Layout(Widget parent, boolean isVertical)
    {
        super(parent);
        vertical = isVertical;
    }


    /**
     * Returns a child's length in pixels along the axis being laid out. A non-negative measured
     * value is returned as is, and negative values are codes: -1 is the child's own extent, -2
     * this layout's full cross size, -3 the sum of a nested Layout's children, -4 the extent
     * reported after sizing the child to this whole layout, and -5 the child's extra extent, with
     * its height first matched to this layout when horizontal.
     */
    private int measureChild(LayoutChild c)
    {
        if (c.measured == WEIGHT_SIZE_VIEW)
        {
            // A tablet-mode TabBar is given this layout's height before it is measured, so the
            // extent it reports matches that height.
            if (c.child instanceof TabBar && ((TabBar)c.child).isTabletMode())
            {
                c.child.setSize(0, height);
            }

            return vertical ? measureMain(c) : measureCross(c);
        }
        else
        if (c.measured == -2)
        {// special mark
            return vertical ? getWidth2() : getHeight();
        }
        else
        if (c.measured == -3)
        {// sum of the children of a nested layout
            int n = 0;
            Layout panel = (Layout)c.child;

            // Each nested child is measured with this layout's own dimensions and axis, and the
            // cast fails if the child is not a Layout.
            for (LayoutChild child : (ArrayList<LayoutChild>)panel.children)
            {
                n += measureChild(child);
            }

            return n;
        }
        else
        if (c.measured == -4)
        {// lay the child out at full size and keep its measured size
            c.child.setSize(width, height);
            
            if (c.child instanceof Layout)
            {
                // Positioning a nested Layout at 0,0 runs the layout pass that setSize just armed,
                // so the extra size it reports reflects its arranged contents.
                c.child.setLocation(0, 0);
            }

            int w = vertical ? c.child.getExtraWidth() : c.child.getExtraHeight();
            // Storing the result in resolved makes the final placement loop keep this size instead
            // of resizing the child.
            return c.resolved = w;
        }
        else
        if (c.measured == -5)
        {
            if (vertical) return c.child.getExtraWidth();

            c.child.setHeight(height);
            return c.child.getExtraHeight();
        }

        // Plain pixel size, either converted DPs or the share written for relative rows in the
        // last loop of setLocation.
        return c.measured;
    }


    /**
     * Uses the child's extra width and falls back to its height when that is zero or negative.
     */
    private int measureMain(LayoutChild c)
    {
        int w = c.child.getExtraWidth();
        return w <= 0 ? c.child.getHeight() : w;
    }


    private int measureCross(LayoutChild c)
    {
        int h = c.child.getExtraHeight();
        return h <= 0 ? c.child.getWidth2() : h;
    }


    @Override
    public int measureHeight()
    {
        return contentHeight;
    }


    /**
     * Reports the children's extent. When vertical this is the largest child's extra height, or a
     * tablet TabBar's width after sizing it; otherwise it is the sum over all children, disabled
     * ones included.
     */
    @Override
    public int getExtraHeight()
    {
        int length = 0, h;

        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild c = (LayoutChild)children.get(i);

            if (vertical)
            {
                if (c.child instanceof TabBar && ((TabBar)c.child).isTabletMode())
                {
                    c.child.setSize(0, height);
                    h = c.child.width;
                }
                else
                    h = c.child.getExtraHeight();

                length = Math.max(length, h);
            }
            else
            {
                length += c.child.getExtraHeight();
            }
        }// for

        return length;
    }


    @Override
    public void draw(Canvas g)
    {
        super.draw(g);

        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild c = (LayoutChild)children.get(i);

            if (c.child.isEnabled())
            {
                c.child.draw(g);
            }
        }
    }// draw


    @Override
    public void setLocation(int px, int py)
    {
        // With no setSize or arrange pending, the children keep their sizes and only follow this
        // widget's move.
        if (!needsLayout)
        {
            shiftChildren(px, py);
            return;
        }

        // Cleared before the pass; only a later setSize or arrange arms it again.
        needsLayout = false;
        super.setLocation(px, py);

        int innerWidth = width;
        int innerHeight = height;

        int trueWeight = 0;
        int startOffs = 0;
        double vConstSum = 0.0;
        double vMaxValSum = 0.0;
        int items = 0;

        // In debug mode the DP sizes are converted again on every pass, so they follow the current
        // Config conversion.
        if (Config.isDebugMode())
        {
            // refresh the fixed sizes of all children
            for (int i = 0; i < children.size(); i++ )
            {
                LayoutChild c = (LayoutChild)children.get(i);
                c.updateMeasure();
            }
        }

        // loop 1: calc sum of weights, sum of const sizes
        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild c = (LayoutChild)children.get(i);

            if (c.child.isEnabled())
            {
                // Counts enabled children only; that count sets how many gaps the spacing
                // subtracts.
                items++ ;

                if (c.weightType == WEIGHT_TYPE_DP)
                {
                    // Each DP child adds its pixel size, or the size its measure code yields, to
                    // startOffs, the length reserved before relative rows are shared out.
                    startOffs += measureChild(c);
                }

                if (c.weightType == WEIGHT_TYPE_RELATIVE)
                {
                    vConstSum += c.weight;
                }

                if (c.weightType == WEIGHT_TYPE_RELATIVE_MAX)
                {
                    vMaxValSum += c.weight;
                }
            }
        }

        int co;

        // Padding comes off both ends of an axis, so a height of 500 with a margin of 10 leaves
        // innerHeight 480 when vertical.
        if (paddingTop > 0)
        {
            if (vertical)
                innerHeight -= paddingTop * 2;
            else
                innerWidth -= paddingTop * 2;
        }

        if (paddingLeft > 0)
        {
            if (vertical)
                innerWidth -= paddingLeft * 2;
            else
                innerHeight -= paddingLeft * 2;
        }

        // Spacing sits between consecutive enabled children, so four children cost three gaps.
        if (spacing > 0)
        {
            if (vertical)
                innerHeight -= spacing * (items - 1);
            else
                innerWidth -= spacing * (items - 1);
        }

        int length;

        // What remains for relative and content-fitted rows after the fixed sizes.
        if (vertical)
            length = innerHeight - startOffs;
        else
            length = innerWidth - startOffs;

        // Running position along the main axis; the first child starts after the margin.
        if (vertical)
            co = py + paddingTop;
        else
            co = px + paddingTop;

        double scale = 1;

        if (weighted)
        {
            int origLength = vertical ? innerHeight : innerWidth;
            
            startOffs = 0;
            trueWeight = 0;

            for (int i = 0; i < children.size(); i++ )
            {
                LayoutChild v = (LayoutChild)children.get(i);

                if (v.child.isEnabled())
                {
                    if (v.weightType == WEIGHT_TYPE_DP && v.measured > 0)
                    {
                        startOffs += v.measured;
                    }
                    else
                        trueWeight += measureChild(v);
                }
            }

            if (length >= 0)
                scale = (origLength - trueWeight) / (double)startOffs;
            else
                scale = (origLength - startOffs) / (double)trueWeight;
        }
        else
        if (!stretch && length < 0)
        {
            scale = (length + startOffs) / (double)startOffs;
            length = 0;
        }

        // Content-fitted rows are sized before relative ones. Each is offered floor(length *
        // weight / total weight) and then keeps the extent its contents report, which is taken off
        // length. With length 600, one such row and one relative row of weight 1 each, the row is
        // offered 300; if it reports 120, the relative row gets 480. Later rows in this loop are
        // offered shares of the already reduced length.
        if (vMaxValSum > 0)
        {
            if (length > 0)
            {
                double totalW = vMaxValSum + vConstSum;

                for (int i = 0; i < children.size(); i++ )
                {
                    LayoutChild v = (LayoutChild)children.get(i);

                    if (!v.child.isEnabled()) continue;

                    if (v.weightType == WEIGHT_TYPE_RELATIVE_MAX)
                    {
                        int vx = (int)Math.floor(length * (double)v.weight / totalW);

                        if (vertical)
                            v.child.setSize(width, vx);
                        else
                            v.child.setSize(vx, height);

                        // A nested Layout runs its pass here, so the extent it reports reflects
                        // the offered size.
                        if (v.child instanceof Layout) v.child.setLocation(0, 0);
                        int mw = vertical ? v.child.getExtraWidth() : v.child.getExtraHeight();
                        v.resolved = mw;
                        length -= mw;

                        // The reported size is written back as the child's height on either axis.
                        v.child.height = v.resolved;
                    }// if relative max value
                }// for
            }// length > 0
        }// if weightMaxSum > 0

        contentHeight = 0;
        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild v = (LayoutChild)children.get(i);

            if (!v.child.isEnabled()) continue;

            if (v.weightType == WEIGHT_TYPE_RELATIVE)
            {
                // Relative rows split the remaining length by weight, so weights 1 and 3 over 400
                // px give 100 and 300; a negative length gives 0.
                v.measured = Math.max((int)Math.round((v.weight / vConstSum) * length), 0);
            }

            int h = 0;

            // Children with no resolved size are sized here, getting their measured length times
            // scale along the main axis and the full inner extent across it, and are then placed
            // at co.
            if (v.resolved == 0)
            {
                if (weighted)
                {
                    if (scale < 1.0)
                    {
                        h = v.weight >= 0 ? measureChild(v) : (int)(measureChild(v) * scale);
                    }
                    else
                    {
                        h = v.weight < 0 ? measureChild(v) : (int)(measureChild(v) * scale);
                    }
                }
                else
                    h = (int)(measureChild(v) * scale);

                if (vertical)
                {
                    v.child.setSize(innerWidth, h);
                    v.child.setLocation(px + paddingLeft, co);
                }
                else
                {
                    v.child.setSize(h, innerHeight);
                    v.child.setLocation(co, py + paddingLeft);
                }

                // A zero result or a -4 code is measured again after sizing and placement, because
                // the child's extent can depend on them; the advance then uses that value.
                if (h == 0 || v.measured == -4)
                {
                    h = (int)(measureChild(v) * scale);
                }

                co += h + spacing;
            }
            else
            {
                // A resolved size, from a content-fitted row or a -4 code, keeps the child's
                // current size, so the child is only moved.
                h = v.resolved;
                
                if (vertical)
                    v.child.setLocation(px + paddingLeft, co);
                else
                    v.child.setLocation(co, py + paddingLeft);

                co += v.resolved + spacing;
            }

            // Vertical layouts sum the heights, using resolved for content-fitted rows; horizontal
            // layouts keep the tallest child.
            if (vertical)
            {
                if (v.weightType == WEIGHT_TYPE_RELATIVE_MAX)
                    contentHeight += v.resolved;
                else
                    contentHeight += v.child.measureHeight();
            }
            else
            {
                contentHeight = Math.max(contentHeight, v.child.measureHeight()); 
            }

        }// for
    }// setLocation


    /**
     * Only records the size and arms the layout; the children are arranged at the next
     * setLocation.
     */
    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        needsLayout = true;
    }


    @Override
    public void onTouch(TouchEvent ev)
    {
        // Touches outside still reach the children when the contents are taller than this widget,
        // and dispatch stops at the first child that consumes the event.
        if (isTouchInside(ev) || height < contentHeight)
        {
            for (int i = 0; i < children.size(); i++ )
            {
                LayoutChild c = (LayoutChild)children.get(i);

                if (c.child.isEnabled())
                {
                    c.child.onTouch(ev);

                    if (ev.isConsumed()) break;
                }
            }
        }
    }


    /**
     * Appends a child with a weight and one of the WEIGHT_TYPE_* types; for WEIGHT_TYPE_DP a
     * negative weight is a measure code. No pass runs until setSize or arrange is called.
     */
    public void addChild(Widget child, int widthl, int val)
    {
        children.add(new LayoutChild(child, widthl, val));
    }


    /**
     * Works like addChild but at a given position; the third argument is stored as the weight
     * type.
     */
    public void insertChild(Widget child, int size, int measured, int index)
    {
        children.add(index, new LayoutChild(child, size, measured));
    }


    /**
     * The change takes effect only at the next layout pass, which needs setSize or arrange first.
     */
    public void setItemSize(int idx, int widthl, int val)
    {
        LayoutChild c = (LayoutChild)children.get(idx);
        c.weight = widthl;
        c.weightType = val;
        c.updateMeasure();
    }


    /**
     * Makes the same change as setItemSize but finds the entry by identity; only the first match
     * is updated, and an absent child is ignored.
     */
    public void updateChild(Widget child, int widthl, int val)
    {
        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild c = (LayoutChild)children.get(i);

            if (c.child == child)
            {
                c.weight = widthl;
                c.weightType = val;
                c.updateMeasure();
                break;
            }
        }
    }


    /**
     * Places the children again at the next setLocation, after children or weights changed.
     */
    public void arrange()
    {
        needsLayout = true;
    }


    public void clearChildren()
    {
        children.clear();
    }


    /**
     * Swaps the widget of the first matching entry while keeping its weight, type and any resolved
     * size.
     */
    public void replace(Widget oldChild, Widget newChild)
    {
        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild c = (LayoutChild)children.get(i);

            if (c.child == oldChild)
            {
                c.child = newChild;
                break;
            }
        }
    }


    public final void setGap(int spacing)
    {
        this.spacing = spacing;
    }


    public void setStretch(boolean stretch)
    {
        this.stretch = stretch;
    }


    /**
     * Moves this widget and every child, disabled ones too, by the difference from the old
     * position, so children keep their relative placement; moving from 0,0 to 10,20 adds 10 and 20
     * to each child.
     */
    public void shiftChildren(int px, int py)
    {
        int dx = px - left;
        int dy = py - top;
        super.setLocation(px, py);

        for (int i = 0; i < children.size(); i++ )
        {
            LayoutChild c = (LayoutChild)children.get(i);
            c.child.setLocation(c.child.left + dx, c.child.top + dy);
        }
    }


    public final void setPaddingLeft(int paddingLeft)
    {
        this.paddingLeft = paddingLeft;
    }


    @Override
    public String toString()
    {
        return "LayoutPanel [numChildren=" + children.size() + ", layoutVertical=" + vertical + ", contentsHeight=" +
               contentHeight + ", " + super.toString() + "]";
    }


    public final void setMargin(int paddingTop)
    {
        this.paddingTop = paddingTop;
    }

    /**
     * Per-child layout record: weight and type as given, measured as a pixel size or a negative
     * code, and resolved as a size fixed during a pass, which makes placement skip resizing.
     */
    private class LayoutChild
    {
        Widget child;
        int weight;
        int weightType;
        int resolved;

        int measured;


        public LayoutChild(Widget child, int widthl, int vt)
        {
            this.child = child;
            weight = widthl;
            weightType = vt;
            updateMeasure();
        }// constructor


        /**
         * Converts only DP entries, on the axis this layout stacks along; relative entries get
         * their measured size later in setLocation.
         */
        void updateMeasure()
        {
            if (weightType == WEIGHT_TYPE_DP)
            {
                if (weight >= 0)
                {
                    Config p = Platform.instance.getConfig();

                    if (vertical)
                        measured = p.dpToPxY(weight);
                    else
                        measured = p.dpToPx(weight);
                }
                else
                {
                    measured = weight;
                }
            }
        }


        @Override
        public String toString()
        {
            return "ChildView [value=" + weight + ", valType=" + weightType + ", " + child.toString() + "]";
        }
    }

}
