/*
 * Draws a rounded callout bubble holding a line of text and a triangle image, with an optional
 * dismiss image to its right, and reports taps to a SelectionListener. setSize derives all sizes
 * from the width and height and picks between the two labels by how large the first one can be
 * drawn, so setLabels and setDismissHandler belong before it. draw takes its colors from the
 * current theme each time. press marks the bubble busy, which hides the dismiss image and blocks
 * taps until onComplete clears it; getCenter and getCellAt report an anchor point and a preferred
 * size.
 */
package app.paging;

import ads.core.Colors;
import ads.core.Config;
import ads.core.ColorScheme;
import ads.core.Platform;

import app.games.GameCatalog;
import app.games.Palette;

import app.ui.Locatable;
import app.ui.Visitable;
import app.ui.Widget;

import app.widget.Listener;
import app.widget.Point;
import app.widget.Size;
import app.widget.TextFitter;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

public class PopupBubble extends Widget implements Locatable, Listener
{
    /**
     * Returned by getSpacing and read by getCenter to choose the bubble's left or right edge.
     */
    private int mode = 1;
    private String hint;
    private int contentWidth;
    private String primaryText;
    private int dismissSize;
    private int dismissGap;
    private int triangleSize;
    private int rowHeight;
    private String secondaryText;
    private Image triangleImage;
    private boolean pressed;
    private SelectionListener listener;
    /**
     * True when the first label fits only below size 12, which switches drawing and fitting to the
     * second label.
     */
    private boolean overflowing;
    private int textLineHeight;
    private Image dismissImage;
    private int textWidth;
    private Paint textPaint;
    private Paint bgPaint;
    private Paint strokePaint;
    private Visitable dismissHandler;
    private Color shadowFill, darkFill, lightFill;


    public PopupBubble(Widget par, SelectionListener listener)
    {
        super(par);
        this.listener = listener;
        bgPaint = Platform.instance.createPaint();
        bgPaint.setStyle(PaintStyle.FILL);
        lightFill = Platform.instance.createColor(255, 230, 230, 230);
        shadowFill = Platform.instance.createColor(80, 0, 0, 0);
        darkFill = Platform.instance.createColor(200, 0, 0, 0);

        strokePaint = Platform.instance.createPaint();
        strokePaint.setStyle(PaintStyle.STROKE);
        strokePaint.setColor(Colors.black);

        textPaint = Platform.instance.createPaint();
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setAlign(Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setFontStyle(FontStyle.NORMAL);
        textPaint.setColor(Colors.white);
    }


    @Override
    public void draw(Canvas g)
    {
        super.draw(g);
        Palette t = GameCatalog.getTheme();

        // The background follows the theme: the light fill for black text, the dark fill in the
        // dark bitmap scheme, and the shadow fill otherwise.
        if (t.textColor == Colors.black)
            bgPaint.setColor(lightFill);
        else
            if (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_DARK)
                bgPaint.setColor(darkFill);
            else
                bgPaint.setColor(shadowFill);

        strokePaint.setColor(t.textColor);
        textPaint.setColor(t.textColor);
        textPaint.setFontStyle(t.fontStyle);
        g.setFillPaint(bgPaint);
        g.setStrokePaint(strokePaint);
        g.setTextPaint(textPaint);
        int rh = rowHeight;
        int arc = rh / 10;
        // The bubble is centered in the widget, contentWidth wide and rowHeight tall.
        int x = left + (width - contentWidth) / 2;
        int y = top + (height - rh) / 2;
        g.fillRoundRect(x, y, contentWidth, rh, arc, arc);
        g.strokeRoundRect(x, y, contentWidth, rowHeight, arc, arc);

        if (triangleImage != null)
        {
            // The triangle sits centered in the space to the right of the text area.
            int x2 = (contentWidth - textWidth) / 2;
            g.drawImage(triangleImage, textWidth + x + x2, top + (height - triangleSize) / 2);
        }

        textPaint.setTextSize(textLineHeight);
        String text = overflowing ? secondaryText : primaryText;

        if (text != null)
        {
            // Text is centered on the part of the bubble left of the triangle, just above
            // mid-height.
            g.drawText(text, (contentWidth - rowHeight) / 2 + x, top + (int)(height * 0.47), textPaint);
        }

        // The dismiss image is hidden while the bubble is pressed.
        if (dismissImage != null && pressed == false)
        {
            g.drawImage(dismissImage, x + contentWidth + dismissGap, y);
        }
    }// draw


    @Override
    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
    }


    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        Config p = Platform.instance.getConfig();
        // With height 100, width 500 and a dismiss handler: triangle 35, rowHeight 65, dismiss
        // image 65 with gap 16, contentWidth 400 - 81 = 319, textWidth (319 - 65) * 0.95 = 241,
        // and text fitted to height 48.
        triangleSize = (int)(0.35 * height);

        if (triangleImage == null || triangleImage.getWidth() != triangleSize)
            triangleImage = Platform.instance.loadImage("base/rounded_triangle.png", triangleSize, triangleSize);

        strokePaint.setStrokeWidth(p.dpToPx(2));
        rowHeight = (int)(height * 0.65);

        // The dismiss image appears only if the handler was set before this call; without one
        // dismissSize is zeroed and dismissGap keeps its value.
        if (dismissHandler != null)
        {
            dismissSize = rowHeight;
            dismissGap = rowHeight / 4;

            if (dismissImage == null || dismissImage.getWidth() != dismissSize)
                dismissImage = Platform.instance.loadImage("base/dismiss_popup.png", dismissSize, dismissSize);
        }
        else
        {
            dismissSize = 0;
        }

        contentWidth = (int)(width * 0.8 - (dismissSize + dismissGap));
        textWidth = (int)((contentWidth - rowHeight) * 0.95);
        textLineHeight = TextFitter.fitTextSize(primaryText, textWidth, rowHeight * 3 / 4, textPaint);
        overflowing = textLineHeight < 12;

        if (overflowing)
        {
            textLineHeight = TextFitter.fitTextSize(secondaryText, textWidth, rowHeight * 3 / 4, textPaint);
        }
    }// setSize


    @Override
    public void onComplete()
    {
        pressed = false;
    }


    @Override
    public void onTouch(TouchEvent ev)
    {
        // Taps are ignored while pressed. With a hint set, index 1 is reported first; then a tap
        // left of the end of the dismiss gap reports 0, and one further right goes to the dismiss
        // handler. The event is not marked consumed.
        if (ev.isDown() && !isRunning())
        {
            if (hint != null)
                listener.onSelect(1);

            int x = left + (width - contentWidth) / 2;

            if (dismissHandler == null || ev.getX() - x <= contentWidth + dismissGap)
                listener.onSelect(0);
            else
                dismissHandler.onClick(null);
        }// if down

    }// handleTouch


    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }


    @Override
    public Point getCenter()
    {
        int mx;

        // Mode 2 anchors at the bubble's left edge and any other mode at its right edge; the point
        // lies 5 pixels below the bubble.
        if (mode == 2)
            mx = left + (width - contentWidth) / 2;
        else
            mx = left + contentWidth + (width - contentWidth) / 2;

        int my = top + (height - rowHeight) / 2;
        return new Point(mx, my + rowHeight + 5);
    }


    public void setDismissHandler(Visitable h)
    {
        dismissHandler = h;
    }


    @Override
    public boolean isRunning()
    {
        return pressed;
    }


    /**
     * The index is not used, and the flag stays set until onComplete.
     */
    public void press(int index)
    {
        pressed = true;
    }


    public void setLabels(String l1, String l2)
    {
        primaryText = l1;
        secondaryText = l2;
    }


    public void setHint(String hint)
    {
        this.hint = hint;
    }


    @Override
    public Size getCellAt(int vX, int vY)
    {
        int x, y;

        // When vX < vY the width is contentWidth and the height is at least 90% of vY and at least
        // that width; otherwise the height is vY and the width is at least 90% of it. For example,
        // vX 800, vY 400 and contentWidth 319 give height 400 and width max(319, 360) = 360.
        if (vX < vY)
        {
            x = contentWidth;
            y = Math.max(x, (int)(vY * 0.9));
        }
        else
        {
            y = (int)(vY * 1.0);
            x = Math.max(contentWidth, (int)(y * 0.9));
        }

        return new Size(x, y);
    }// getCellAt


    @Override
    public int getSpacing()
    {
        return mode;
    }

}
