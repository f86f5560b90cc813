package app.supporter;

import ads.core.Colors;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.promo.BasePanel;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.ui.Widget;
import app.widget.TextFitter;

/**
 * The popup SupporterPanel shows once the subscription is bought: a thank-you picture and line. A
 * tap closes it and goes on to the given screen.
 */
public class Navigator extends BasePanel {

    private BaseScreen2 next;
    private Paint textPaint;
    private Image picture;
    private String text;

    public Navigator(Widget parent, BaseScreen2 next) {
        super(parent);
        this.next = next;
        setBackground(Colors.panelBackground);
        textPaint = Platform.instance.createPaint();
        textPaint.setColor(Colors.title);
        textPaint.setAlign(Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setFontStyle(FontStyle.BOLD);
        text = Platform.instance.getString(LanguageIds.supporterThanks);
    }

    /**
     * The picture is a square of the height less a margin at the left; the text fills the rest.
     */
    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        // The picture side is 80% of the height. With the h/10 offset in draw this leaves h/10
        // below it: for h=100 the side is 80, drawn at 10.
        int side = h * 4 / 5;
        picture = Platform.instance.loadImage("supporter/supporter_thanks.png", side, side);
        // The text width is what is left right of the picture column, less a margin: w=500 and
        // h=100 give 390.
        textPaint.setTextSize(TextFitter.fitTextSize(text, w - h - h / 10, h / 4, textPaint));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawImage(picture, left + height / 10, top + height / 10);
        // The text is centred in the area to the right of the height-wide picture column.
        canvas.drawText(text, left + height + (width - height) / 2, top + height / 2, textPaint);
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Only a release acts. Press and move events return here without being consumed.
        if (!e.isRelease())
            return;
        e.setConsumed(true);
        Events.Tracker.dismissPopup();
        // With no next screen, the tap only closes the popup.
        if (next != null)
            Events.Tracker.showScreen(next);
    }
}
