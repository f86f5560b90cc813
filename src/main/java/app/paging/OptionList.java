/*
 * Draws a row of equally sized icon buttons, each with a one- or two-line label, and calls the
 * matching listener when one is tapped. setSize does all the geometry: it counts enabled options,
 * sizes and spaces the icons, loads images, fits label text to a shared size and places the label
 * line. draw and onTouch then walk the enabled options left to right with the same button size and
 * gap, so a disabled option leaves no hole. The ID, label and listener arrays passed in are
 * parallel and indexed by position.
 */
package app.paging;

import ads.core.Colors;
import ads.core.Platform;

import app.ui.Visitable;
import app.ui.Widget;

import app.widget.TextFitter;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

public class OptionList extends Widget
{
    private int buttonSize;
    private int gap;
    /**
     * Fractions of the height: topRatio is the label band (0.15) and bottomRatio the icon band
     * (0.80), with the remaining 0.05 between them.
     */
    private double bottomRatio, topRatio;
    protected Paint bgPaint;
    private boolean[] enabled3;
    private int highlightSize;
    private int offsetX;
    private int offsetY;
    protected Paint textPaint;
    private Visitable[] listeners;
    private Image[] icons;
    private String labels[];
    private String[] primaryLabels, secondaryLabels;
    private int labelHeight;
    /**
     * Holds an option ID, not a position, because draw compares it with optionIds.
     */
    private int selectedIndex = -1;
    private int[] optionIds;



    public OptionList(Widget parent, int[] optionIDs, String[] labels, Visitable[] listeners)
    {
        super(parent);
        optionIds = optionIDs;
        this.labels = labels;
        this.listeners = listeners;

        icons = new Image[optionIDs.length];
        primaryLabels = new String[optionIDs.length];
        secondaryLabels = new String[optionIDs.length];

        enabled3 = new boolean[optionIDs.length];

        for (int i = 0; i < enabled3.length; i++ )
        {
            enabled3[i] = true;
        }

        topRatio = 0.15;
        bottomRatio = 1.0 - topRatio - 0.05;
        initPaints();
    }


    @Override
    public void draw(Canvas g)
    {
        super.draw(g);

        if (enabled3 == null) return;

        int y, x = left + gap;
        y = top + offsetX;
        // Negative half of the extra highlight width, which centers the highlight on the icon.
        int ins = -(highlightSize - buttonSize) / 2;
        g.setFillPaint(bgPaint);

        for (int i = 0; i < icons.length; i++ )
        {
            if (enabled3[i])
            {
                if (selectedIndex == optionIds[i])
                {
                    g.fillRect(x + ins, y, highlightSize, height);
                }

                g.drawImage(icons[i], x, y);

                if (secondaryLabels[i] == null)
                {
                    g.drawText(primaryLabels[i], buttonSize / 2 + x, top + offsetY, textPaint);
                }
                else
                {
                    g.drawText(primaryLabels[i], buttonSize / 2 + x, top + offsetY - labelHeight / 2, textPaint);
                    g.drawText(secondaryLabels[i], buttonSize / 2 + x, top + offsetY + labelHeight / 2, textPaint);
                }

                // Only enabled options advance x, matching the hit test in onTouch.
                x += gap + buttonSize;
            }
        }
    }


    @Override
    public void setLocation(int px, int py)
    {
        super.setLocation(px, py);
    }


    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);

        // Zero sizes and an empty row leave the previous geometry in place.
        if (width == 0 || height == 0) return;

        int iconH = (int)(topRatio * height);
        int bgH = (int)(bottomRatio * height);
        int tabH = height - bgH - iconH;
        int n = countEnabled();
        if (n <= 0) return;
        // For example, with width 500, height 100 and four enabled options: label band 15, icon
        // band 80, buttonSize min(125, 80) = 80, and gap (500 - 320) / 5 = 36.
        buttonSize = Math.min(width / n, bgH);

        for (int i = 0; i < icons.length; i++ )
        {
            // Images are reloaded only when the button size changes, and disabled options are
            // loaded too.
            if (icons[i] == null || icons[i].getWidth() != buttonSize)
                icons[i] = Platform.instance.loadImage(labels[i], buttonSize, buttonSize);
        }

        gap = (width - buttonSize * n) / (n + 1);
        textPaint.setTextSize(iconH);
        labelHeight = iconH;
        int w = (buttonSize + gap);

        for (int i = 0; i < primaryLabels.length; i++ )
        {
            primaryLabels[i] = Platform.instance.getString(optionIds[i]);
            secondaryLabels[i] = null;
            // Each label is fitted into one button plus gap, and one that fits below half the band
            // height is split into two lines. The smallest fitted size becomes labelHeight and the
            // shared text size, so all labels render alike.
            int size = TextFitter.fitTextSize(primaryLabels[i], w, labelHeight, textPaint);

            if (size < iconH / 2)
            {
                String[] parts = TextFitter.splitTextInHalf(primaryLabels[i]);

                if (parts != null)
                {
                    primaryLabels[i] = parts[0];
                    secondaryLabels[i] = parts[1];

                    size = Math.min(TextFitter.fitTextSize(primaryLabels[i], w, labelHeight, textPaint),
                                    TextFitter.fitTextSize(secondaryLabels[i], w, labelHeight, textPaint));
                }
            }

            if (size < labelHeight)
            {
                labelHeight = size;
                textPaint.setTextSize(size);
            }
        }

        // offsetX serves as the icons' vertical offset, centering them in the icon band, and
        // offsetY is the label line's y. With the numbers above, offsetY = min(100 - 7, 0 + 80 + 7
        // + 5) = 92 and highlightSize = 80 + min(20, 18) = 98.
        offsetX = (bgH - buttonSize) / 2;
        int off = iconH / 2;
        offsetY = Math.min(height - off, offsetX + buttonSize + off + tabH);
        highlightSize = buttonSize + Math.min(buttonSize / 4, gap / 2);
    }// setSize


    @Override
    public void onTouch(TouchEvent ev)
    {
        if (isTouchInside(ev))
        {
            // Each button accepts touches beyond its edges up to half a button or half a gap,
            // whichever is smaller; the first hit consumes the event and calls that option's
            // listener with null.
            int w = Math.min(buttonSize / 2, gap / 2);
            int x = ev.getX();
            int x2 = left + gap;

            for (int i = 0; i < enabled3.length; i++ )
            {
                if (!enabled3[i]) continue;

                if (x >= x2 - w && x <= x2 + buttonSize + w)
                {
                    ev.setConsumed(true);
                    listeners[i].onClick(null);
                    return;
                }

                x2 += gap + buttonSize;
            }
        }// if
    }// handleTouch


    public int countEnabled()
    {
        int s = 0;

        for (int i = 0; i < enabled3.length; i++ )
        {
            if (enabled3[i]) s++ ;
        }

        return s;
    }


    public void setSelected(int optionID)
    {
        selectedIndex = optionID;
    }


    protected void initPaints()
    {
        bgPaint = Platform.instance.createPaint();
        bgPaint.setColor(Colors.lightBlue);
        bgPaint.setStyle(PaintStyle.FILL);
        textPaint = Platform.instance.createPaint();
        textPaint.setAlign(Align.CENTER);
        setBackground(Colors.white);
    }


    /**
     * The value indexes enabled3 directly, so it must be a position within the arrays; button size
     * and spacing are recomputed only at the next setSize.
     */
    public void setButtonEnabled(int optionID, boolean enabled)
    {
        enabled3[optionID] = enabled;
    }

}// class OptionList
