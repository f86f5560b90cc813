/*
 * Implements a single-line text input that takes characters and deletions from a KeyRouter through
 * the KeyListener callbacks. It draws a rounded frame, the text or a grey hint, a blinking cursor
 * and a clear icon, all placed from metrics that setSize computes. attach starts a repeating 500
 * ms blink timer and detach stops it. Edits pass through updateText, which informs the
 * TextListener at once or, when notifyDelay is non-zero, also schedules a follow-up notification.
 */
package app.ui;

import app.lang.LanguageManager;
import app.screen.Events;
import app.widget.TextFitter;
import ads.core.Colors;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import keyboard.KeyListener;
import keyboard.KeyRouter;

public class TextField extends Widget implements KeyListener {
    private TaskHandle blinkTimer;
    private Paint cursorPaint;
    private KeyRouter focusManager;
    private boolean enabled2 = true;
    private String hint;
    private int cursorPos;
    /**
     * textX and cursorY are absolute positions set in setLocation; cursorHeight comes from
     * setSize, so size must be set before location.
     */
    private int cursorHeight, textX, cursorY, textInset;// Pixels
    private boolean cursorOn;
    private boolean blinking;
    private TextListener listener;
    private String text = "";
    private Paint textPaint;
    private Paint backgroundPaint;
    private int cursorPadding;
    private String pendingText;
    private TaskHandle pendingTask;
    private int notifyDelay = 0;
    private ScaledImage clearIcon;

    public TextField(Widget parent, KeyRouter focusManager) {
        super(parent);
        this.focusManager = focusManager;
        textPaint = Platform.instance.createPaint();
        textPaint.setVerticalAlign(Align.CENTER);
        backgroundPaint = Platform.instance.createPaint();
        backgroundPaint.setColor(Colors.FRAME);
        PaintStyle style = PaintStyle.STROKE;
        backgroundPaint.setStyle(style);
        backgroundPaint.setStrokeWidth(Platform.instance.getConfig().dpToPx(2));
        cursorPaint = Platform.instance.createPaint();
        cursorPaint.setColor(Colors.CURSOR);
        cursorPaint.setStrokeWidth(2);
        cursorPaint.setStyle(style);
        setBackground((Colors.TRANSPARENT));
        cursorPadding = Platform.instance.getConfig().dpToPx(2);
        textInset = cursorPadding + Platform.instance.getConfig().dpToPx(5);
        clearIcon = new ScaledImage(this, "text/remove_all_text.png");
    }

    /**
     * With a delay, the listener first gets a call flagged as delayed. Any earlier scheduled
     * notification is cancelled, so only the latest text is queued.
     */
    private void updateText(String text) {
        this.text = text;
        if (listener != null)  if (notifyDelay == 0) listener.onTextChanged(text, false);
         else {
            synchronized (this) {
                listener.onTextChanged(text, true);
                if (pendingTask != null) pendingTask.cancel();
                pendingText = text;
                pendingTask = Platform.instance.scheduleOnce(new TextChangeNotifier(), notifyDelay, true);
            }
        }
    }

    @Override
    public void submit() {}

    @Override
    public void delete() {
        if (!enabled2) return;
        // Removes the character before the cursor and moves the cursor back; "abc" with the cursor
        // at 2 becomes "ac" with the cursor at 1. Nothing happens at position 0.
        if (text.length() > 0 && cursorPos > 0) {
            String newText = cursorPos == text.length() ? text.substring(0, text.length() - 1) : (cursorPos == 1 ? text.substring(1, text.length()) :
                    text.substring(0, cursorPos - 1) +
                    text.substring(cursorPos, text.length()));

            cursorPos--;
            updateText(newText);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = width - cursorPadding * 2 - 1;
        canvas.drawRoundRect(left + cursorPadding, top, w, height - 1, height / 6,
                height / 6, backgroundPaint);

        if (text.length() > 0) {
            textPaint.setColor(Colors.foreground);
            // The clip keeps long text from running under the clear icon.
            canvas.clipRect(left + cursorPadding, top, w - (enabled2 ? clearIcon.getWidth2() : 0), height - 1);
            canvas.drawText(text, left + textInset, top + height / 2, textPaint);
            canvas.restoreClip();
        } else if (hint != null) {
            int hintWidth = textPaint.measureText(hint);
            int availableWidth = width - 2 * textInset;
            int oldFontSize = textPaint.getTextSize();
            // The hint is shrunk to the available width only when it overflows, and the previous
            // size is restored after drawing.
            if (availableWidth < hintWidth) TextFitter.fitTextSize(hint, availableWidth, oldFontSize - 1, textPaint);
            textPaint.setColor(Colors.DISABLED);
            canvas.drawText(hint, left + textInset, top + height / 2, textPaint);
            textPaint.setTextSize(oldFontSize);
        }
        if (blinking && cursorOn) {
            // Right-to-left text mirrors the logical cursor position before measuring the prefix
            // width.
            int index = LanguageManager.getInstance().getSpec().isLeftToRight() ? cursorPos : text.length() - cursorPos;
            if (index == text.length()) {
                int cursorX = textX + (text.length() > 0 ? textPaint.measureText(text) : 0);
                // The cursor is hidden once it would reach the clear icon's area.
                if (cursorX < left + width - (enabled2 ? clearIcon.getWidth2() : 0)) {
                    canvas.drawLine(cursorX, cursorY, cursorX, cursorY + cursorHeight, cursorPaint);
                }

            } else {// normal drawing pos
                int cursorX = textX + (text.length() > 0 ? textPaint.measureText(text.substring(0, index)) : 0);
                if (cursorX < left + width - (enabled2 ? clearIcon.getWidth2() : 0)) {
                    canvas.drawLine(cursorX, cursorY, cursorX, cursorY + cursorHeight, cursorPaint);
                }
            }
        }
        if (enabled2 && text.length() > 0) clearIcon.draw(canvas);
    }

    @Override
    public void setLocation(int left, int top) {
        super.setLocation(left, top);
        textX = left + textInset;
        // Centres the cursor and the clear icon vertically using the sizes setSize computed.
        cursorY = top + (height - cursorHeight) / 2;
        if (enabled2) clearIcon.setLocation(left + width - textInset - clearIcon.getWidth2(),
                top + (height - clearIcon.getHeight()) / 2);
    }

    public String getText() {
        return text;
    }

    @Override
    public void attach() {
        if (!enabled2) return;
        blinking = true;
        cursorOn = true;
        // The check keeps repeated attach calls from starting a second timer.
        if (blinkTimer == null) {
            blinkTimer = Platform.instance.scheduleRepeating(new CursorBlinkTask(), 500, true);
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Derives the metrics from the height, for example 40 px gives 20 px text, a 24 px cursor
        // and a 30 px clear icon.
        textPaint.setTextSize((int) (height * .5));
        cursorHeight = (int) (height * .6);
        int deleteIconSize = (int) (height * .75);
        if (enabled2) clearIcon.setSize(deleteIconSize, deleteIconSize);
    }

    @Override
    public void onTouch(TouchEvent event) {
        if (!isTouchInside(event)) return;
        if (event.isTap() && enabled2) {
            // Tapping the clear icon empties the field, notifies the listener and focuses the
            // field if it is not already blinking.
            if (text.length() > 0 && clearIcon.isTouchInside(event)) {
                text = "";
                cursorPos = 0;
                updateText(text);
                if (!blinking) focusManager.setTarget(this);
                return;
            }
            if (focusManager.isActive()) {
                if (focusManager.getTarget() == this) {
                    int eventX = event.getX() - left - textInset;
                    int textWidth = textPaint.measureText(text);
                    if (eventX <= 0) cursorPos = 0;
                    else if (eventX <= textWidth) {
                        // Places the cursor before the first character whose prefix extends past
                        // the tap. With prefix widths 10, 20 and 30 for "abc", a tap at 15 stops
                        // at i = 2 and gives position 1.
                        for (int i = 1; i <= text.length(); i++) {
                            int extent = textPaint.measureText(text.substring(0, i));
                            if (eventX < extent) {
                                cursorPos = i - 1;
                                break;
                            }
                        }
                    } else cursorPos = text.length();
                    cursorPos = LanguageManager.getInstance().getSpec().isLeftToRight() ? cursorPos : (text.length() - cursorPos);
                } else focusManager.setTarget(this);
            } else focusManager.focus(this);
        }
    }

    @Override
    public void detach() {
        if (!enabled2) return;
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        blinking = false;
    }


    @Override
    public void typeChar(char unicodeChar) {
        if (!enabled2) return;
        // Inserts at the cursor and then moves the cursor past the new character.
        String newText = cursorPos == text.length() ? (text + Character.toString(unicodeChar)) : (cursorPos == 0 ? (Character.toString(unicodeChar) + text) :
                (text.substring(0, cursorPos) + Character.toString(unicodeChar)) + text.substring(cursorPos));
        cursorPos++;
        updateText(newText);
    }

    /**
     * Replaces the text without notifying the listener and puts the cursor at the end.
     */
    public void setText(String text) {
        if (text == null) text = "";
        this.text = text;
        cursorPos = text.length();
    }

    class TextChangeNotifier implements Ticker {
        @Override
        public void tick() {
            boolean  match = false;
            synchronized (this) {
                if (pendingText != null) {
                    match = true;
                    TextField.this.pendingTask = null;
                    TextField.this.pendingText = null;
                }
            }
            if (match) {
                listener.onTextChanged(pendingText, false);
            }
        }
    }

    private class CursorBlinkTask implements Ticker {

        @Override
        public void tick() {
            // The task cancels its own timer once the widget is disabled, so detach is not the
            // only way blinking stops.
            if (!isEnabled()) {
                if (blinkTimer != null) {
                    blinkTimer.cancel();
                    blinkTimer = null;
                }
                return;
            }
            cursorOn = !cursorOn;
            Events.Tracker.invalidateView(TextField.this);
        }
    }

}
