/*
 * Shows a percent bar, either filling its whole area or as a centred box with a message above the
 * bar. In box mode, setSize treats the size it gets as the available area and then shrinks and
 * centres itself. setMessage and setPercent store new content and schedule a redraw. setMessage
 * relies on the message box, which is created only when not full screen.
 */
package app.ui;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.promo.BasePanel;
import app.screen.BaseScreen2;
import app.screen.Events;

public class ProgressPanel extends BasePanel {

    private LinksPanel messageBox;
    private int panelX;
    private int panelY;
    private int barWidth;
    private int barHeight;
    private int barX;
    private int barY;
    private int percent;
    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint fillPaint;
    private Paint trackPaint;

    private boolean fullScreen;

    public ProgressPanel(BaseScreen2 parentScreen, boolean fullScreen)
    {
        super(parentScreen);
        this.fullScreen = fullScreen;

        // Only the boxed form has a message area, with a transparent background so the panel fill
        // shows through.
        if (!fullScreen) {
            messageBox = new LinksPanel(this);
            messageBox.setAutoHeight(true);
            messageBox.setAlign(Align.CENTER);
            messageBox.setBackground(null);
        }

        borderPaint = Platform.instance.createPaint();
        borderPaint.setStyle(PaintStyle.STROKE);
        borderPaint.setColor(Colors.outline);

        backgroundPaint = Platform.instance.createPaint();
        backgroundPaint.setColor(Colors.panelBackground);

        fillPaint = Platform.instance.createPaint();
        fillPaint.setColor(Colors.progressFill);

        trackPaint = Platform.instance.createPaint();
        trackPaint.setColor(Colors.progressTrack);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawRect(panelX, panelY, width, height, backgroundPaint);
        canvas.drawRect(panelX, panelY, width, height, borderPaint);

        canvas.drawRect(barX, barY, barWidth, barHeight, trackPaint);
        // Multiplying before dividing keeps integer precision: a 300-pixel bar at 45 percent fills
        // 135 pixels.
        canvas.drawRect(barX, barY, barWidth * percent / 100, barHeight, fillPaint);
        canvas.drawRect(barX, barY, barWidth, barHeight, borderPaint);

        if (!fullScreen) {
            messageBox.draw(canvas);
        }
    }

    @Override
    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);

        // In box mode, position is worked out in setSize from the available area, so only the
        // full-screen form follows the given location.
        if (fullScreen) {

            panelX = x;
            panelY = y;

            barX = x;
            barY = y;
        }
    }

    @Override
    public void setSize(int width, int height)
    {
        if (height == 0 || width == 0) {
            return;
        }

        // The box takes 95% of the available width, capped at 480 dp; for example, 1000 pixels
        // becomes 950 before the cap.
        int w = (int) (width * 0.95);

        Config config = Platform.instance.getConfig();
        final int maxWidth = config.dpToPx(480);

        if (fullScreen) {

            barWidth = width;
            barHeight = height;

            super.setSize(width, height);
        } else {

            if (w > maxWidth) {
                w = maxWidth;
            }

            int panelH = config.dpToPx(120);

            panelX = width / 2 - w / 2;
            panelY = height / 2 - panelH / 2;

            // the message takes the upper two thirds, the bar the lower third
            messageBox.setSize(w, panelH * 2 / 3);
            messageBox.setLocation(panelX, panelY);

            barWidth = w;
            barHeight = panelH / 3;

            barX = panelX;
            barY = panelY + panelH * 2 / 3;

            // The widget's own bounds are narrowed to the centred box, so later width and height
            // reads give the box size.
            super.setSize(w, panelH);
            super.setLocation(panelX, panelY);
        }
    }

    public void setPercent(int percent)
    {
        // Expected as 0 to 100, since draw divides by 100 to size the fill.
        this.percent = percent;
        Events.Tracker.scheduleRedraw();
    }

    public void setMessage(int id)
    {
        messageBox.setText(Platform.instance.getString(id));

        Events.Tracker.scheduleRedraw();
    }

}
