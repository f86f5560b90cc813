/*
 * Draws a three-quarter arc centred in the widget and turns it with a repeating timer. Draw starts
 * the timer, and either the tick or setShowing(false) cancels it. The timer and draw share angle,
 * showing and lastDrawTime: each tick reads them to decide whether to go on, and each redraw it
 * requests draws the new angle.
 */
package app.ui;

import ads.core.Colors;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.screen.Events;

/**
 * A busy indicator: an arc that turns while the spinner is showing.
 */
public class Spinner extends Widget {

    /**
     * A new spinner shows, so its first draw already starts the timer.
     */
    private boolean showing = true;
    private Paint arcPaint;
    private int angle;
    private TaskHandle timer;
    private long lastDrawTime;

    public Spinner(Widget parent) {
        super(parent);
        arcPaint = Platform.instance.createPaint();
        arcPaint.setStyle(PaintStyle.STROKE);
        arcPaint.setColor(Colors.ACCENT);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Turning the spinner back on schedules no timer here; the redraw this requests starts it.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (!showing) {
            stopTimer();
        }
        Events.Tracker.invalidateView(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showing) {
            return;
        }
        int size = Math.min(width, height);
        int stroke = Math.max(2, size / 8);
        arcPaint.setStrokeWidth(stroke);
        // The box is inset by half the stroke so the stroke stays inside the square; for example,
        // size 48 gives stroke 6 and a 42-pixel box.
        canvas.drawArc(left + (width - size) / 2 + stroke / 2, top + (height - size) / 2 + stroke / 2, size - stroke, size - stroke, angle, 270, arcPaint);
        lastDrawTime = Platform.instance.now();
        if (timer == null) {
            // Turns by 30 degrees ten times a second; the timer stops itself once the spinner is
            // no longer drawn, and the next draw starts it again.
            timer = Platform.instance.scheduleRepeating(new Ticker() {
                @Override
                public void tick() {
                    if (!showing || Platform.instance.now() - lastDrawTime > 1000) {
                        stopTimer();
                        return;
                    }
                    // Steps through 0, 30, and so on up to 330, then wraps back to 0.
                    angle = (angle + 30) % 360;
                    Events.Tracker.invalidateView(Spinner.this);
                }
            }, 100, true);
        }
    }

    /**
     * Clearing the handle lets the next draw schedule a fresh timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
