/*
 * Draws a circular countdown: a black arc grows over a track ring once a second while the
 * remaining seconds show in the centre. At zero a cross replaces the number, and a tap inside
 * calls CountdownListener.onFinished. start picks the length from the settings' last timestamp and
 * runs a repeating platform task; timer serves as the running flag that start, stop and each tick
 * check. Before start, remainingSeconds is 0, so the cross shows and taps already finish.
 */
package app.ui;

import ads.core.Colors;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.screen.Events;

public class CountdownView extends Widget {
    public static int DEFAULT_SECONDS = 15;
    public static long DAY_MILLIS = 24 * 3600 * 1000;
    private int totalSeconds;
    /**
     * Degrees per elapsed second, 360 / totalSeconds in integer maths.
     */
    private int sweepAngle;
    private int diameter;
    private Paint fillPaint;
    private Paint crossPaint;
    private Paint textPaint;
    private CountdownListener finishListener;
    private TaskHandle timer;

    private int remainingSeconds;

    public CountdownView(Widget parent, CountdownListener finishListener) {
        super(parent);
        initPaints();
        this.finishListener = finishListener;
    }

    private void initPaints() {
        textPaint = Platform.instance.createPaint();
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setAlign(Align.CENTER);

        crossPaint = Platform.instance.createPaint();
        crossPaint.setStyle(PaintStyle.STROKE);
        crossPaint.setStrokeWidth(4);
        crossPaint.setColor(Colors.black);

        fillPaint = Platform.instance.createPaint();
        fillPaint.setStyle(PaintStyle.FILL);
        fillPaint.setColor(Colors.white);
    }

    @Override public void draw(Canvas c) {
        fillPaint.setColor(Colors.progressTrack);
        c.drawOval(left, top, width, height, fillPaint);

        fillPaint.setColor(Colors.black);
        // At zero the arc is forced to a full circle, because the integer step can fall short: 35
        // seconds gives 10 degrees each, 350 in total. It starts at -90, the top.
        int sweep = (remainingSeconds == 0 ? 360 : sweepAngle * (totalSeconds - remainingSeconds));
        c.drawArc(left, top, width, height, -90, sweep, fillPaint);

        fillPaint.setColor(Colors.white);
        // A white disc of 80% of the height, centred, hollows the arc into a ring.
        int dAdd = (width - diameter) / 2;
        c.drawOval(this.left + dAdd, top + dAdd, diameter, diameter, fillPaint);

        if (remainingSeconds > 0) {
            c.drawText(Integer.toString(remainingSeconds), left + width / 2, top + height / 2, textPaint);
        }
        else {
            int cPad = (int)(width * 0.3);
            c.drawLine(left + cPad, top + cPad, left + width - cPad, top + height - cPad, crossPaint);
            c.drawLine(left + width - cPad, top + cPad, left + cPad, top + height - cPad, crossPaint);
        }
    }

    @Override public void setSize(int width, int height) {
        super.setSize(width, height);

        // Overrides the 4 px stroke set in initPaints with a quarter of the disc diameter.
        textPaint.setTextSize((int)(height * 0.6));
        diameter = (int)(height * 0.8);
        crossPaint.setStrokeWidth((int)(diameter * 0.25));
    }

    /**
     * Taps count only once the count is at zero, whether it finished or stop was called.
     */
    @Override public void onTouch(TouchEvent e) {
        if (remainingSeconds != 0)
            return;
        if (isTouchInside(e)) {
            finishListener.onFinished();
            e.setConsumed(true);
        }
    }

    public void start() {
        // Repeat calls while running do nothing; once finished, timer is null and start begins a
        // new count.
        if (timer != null) {
            return;
        }
        long previousTime = Platform.instance.getSettings().getLastTimestamp();
        if (previousTime == 0)
            totalSeconds = DEFAULT_SECONDS;
        else {
            // Whole days since the stored timestamp, capped at 9: 3 days gives 15 + 3 * 5 = 30
            // seconds, and 9 days gives 60.
            int dayCount = Math.min((int) ((System.currentTimeMillis() - previousTime) / DAY_MILLIS), 9);
            totalSeconds = DEFAULT_SECONDS + dayCount * 5;
        }
        remainingSeconds = totalSeconds;
        sweepAngle = 360 / remainingSeconds;

        timer = Platform.instance.scheduleRepeating(new Ticker() {
            @Override public void tick() {
                // Ticks that arrive after stop cleared timer are ignored.
                if (CountdownView.this.timer == null) {
                    return;
                }
                remainingSeconds = Math.max(0, remainingSeconds - 1);
                Events.Tracker.scheduleRedraw();
                if (remainingSeconds == 0) {
                    timer.cancel();
                    timer = null;
                }
            }
        }, 1000, true);
    }

    /**
     * Ends at once with the cross and tap handling active; with no timer running it does nothing.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            remainingSeconds = 0;
        }
    }
}
