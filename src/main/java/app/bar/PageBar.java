package app.bar;

import ads.core.Colors;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.ui.Visitable;
import app.ui.Widget;

/**
 * The bar over a grid: the grid's title (tap: the grid menu), a subtitle (tap: the option menu)
 * and a progress strip (tap: the progress panel). Once progress reaches 100 a tap on the strip
 * goes to the win listener instead.
 */
public class PageBar extends Widget {
	private PageChangeListener listener;
	private Visitable winListener;
	private String title;
	private String titleKey;
	private String subtitle;
	private int progress;
	private Paint textPaint;
	private Paint barPaint;

	public PageBar(Widget parent, PageChangeListener listener) {
		super(parent);
		this.listener = listener;
		textPaint = Platform.instance.createPaint();
		textPaint.setColor(Colors.text);
		textPaint.setAlign(Align.CENTER);
		textPaint.setVerticalAlign(Align.CENTER);
		textPaint.setFontStyle(FontStyle.BOLD);
		barPaint = Platform.instance.createPaint();
		barPaint.setStyle(PaintStyle.FILL);
		barPaint.setColor(Colors.ACCENT);
	}

	public void setWinListener(Visitable winListener) {
		this.winListener = winListener;
	}

	/**
	 * Percent from 0 to 100.
	 */
	public void setProgress(int progress) {
		// Clamped: 120 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
	}

	/**
	 * The title shown, and the short key that stands for it where the bar is narrow.
	 */
	public void setTitle(String title, String titleKey) {
		this.title = title;
		this.titleKey = titleKey;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Height of the strip that shows the progress, at the bottom of the bar.
	 */
	public int getBarHeight() {
		// Example: a bar 40 high gets a strip of 5; one 10 high still gets 2.
		return Math.max(2, height / 8);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The text uses the height above the strip.
		int textHeight = height - getBarHeight();
		String text = title;
		// Example: bar 80 high, strip 10, text area 70, text size 28.
		textPaint.setTextSize(textHeight * 2 / 5);
		// The title must fit its half of the bar; otherwise its key is shown, if there is one.
		if (text != null && titleKey != null && textPaint.measureText(text) > width / 2) {
			text = titleKey;
		}
		if (text != null) {
			// The title is centred in the left half and the subtitle in the right half.
			canvas.drawText(text, left + width / 4, top + textHeight / 2, textPaint);
		}
		if (subtitle != null) {
			canvas.drawText(subtitle, left + width * 3 / 4, top + textHeight / 2, textPaint);
		}
		// Example: width 300 at progress 40 fills 120 pixels.
		canvas.fillRect(left, top + textHeight, width * progress / 100, getBarHeight(), barPaint);
	}

	@Override
	public void onTouch(TouchEvent event) {
		// Acts only on a release inside the bar that nothing has consumed yet.
		if (!event.isRelease() || event.isConsumed() || !contains(event.getX(), event.getY())) {
			return;
		}
		event.setConsumed(true);
		// The touch zone is three times the strip's height, so the thin strip is easy to hit: a
		// bar 80 high gives the lowest 30 pixels.
		if (event.getY() >= top + height - getBarHeight() * 3) {
			if (progress >= 100 && winListener != null) {
				winListener.onClick(null);
			} else {
				listener.onTabSelected();
			}
		} else {
			// The left half is index 0 (title), the right half is 1 (subtitle).
			listener.onIndexSelected(event.getX() < left + width / 2 ? 0 : 1);
		}
	}
}
