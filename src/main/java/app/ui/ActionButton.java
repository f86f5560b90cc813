/*
 * Draws a button-style tile for a pack item in one of three layouts: mode 2 is a label panel above
 * a square icon, mode 3 is a square icon with a label bar to its right, and any other mode is a
 * rounded frame whose border is lit in step with a progress value. setSize does the layout work
 * (border width, corner radii, text size, which label lines to show) and stores it in fields that
 * draw only reads. Paints and most spacing metrics are static and shared by every button;
 * updateMetrics fills them from the screen config. setLayoutMode and setLabels have to run before
 * setSize, because modes 2 and 3 load the icon from iconPath and read the first label there.
 */
package app.ui;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.pack.PackItem;
import ads.core.Colors;
import ads.core.Config;
import ads.core.OsType;
import ads.core.Platform;
import app.quiz.QuizPack;
import app.widget.TextFitter;
import java.util.ArrayList;
import java.util.Collections;

public class ActionButton extends Widget {

	/**
	 * These static metrics are overwritten by each updateMetrics call, so they follow the last
	 * button to run it rather than any single instance.
	 */
	private static int outlineWidth;
	public static int minPadding;
	private static int spacing;
	private static int minTextHeight;
	private int lineSpacing;
	private static Paint paint;
	private static Paint textPaint;
	private static Paint percentPaint;
	private static Paint borderPaint;
	private static int maxIconSize;
	private static int minMargin;
	private int badgePadding;

	/**
	 * Shared by all buttons; shrinks text to 80% of the fit height in modes 2 and 3, and uses a
	 * 0.75 rather than 0.85 factor in frame mode.
	 */
	public static boolean compactMode;

	public static Color accentColor = Platform.instance.createColor(0xff, 0x28, 0x96, 0xff);
	public static Color onColor = Colors.buttonOn;
	/** Background of the completed-packs filter in the quiz shop. */
	public static Color completedColor = Colors.darkGreen;
	public static Color offColor = Colors.buttonOff;
	public static Color selectedColor = Colors.buttonSelected;
	public static Color pressedColor = Colors.buttonPressed;

	private int cornerRadius;
	private int innerRadius;

	private PackItem state;
	private ArrayList labels;
	private ArrayList sortedKeys;
	/**
	 * Fraction from 0 to 1 that drives the clockwise border highlight in drawFrame.
	 */
	private double progress;
	private int badgeCount;
	private int selectedIndex;
	private int textSize;
	private int borderWidth;
	private int panelHeight;
	private Color textColor;
	private Color highlightColor;
	private ArrayList lines;
	private boolean singleLine;
	/**
	 * Image variant chosen in updateMetrics from orientation and screen size; setLayoutMode passes
	 * it to getImagePath for mode 2.
	 */
	private int variant;
	private boolean isSwing;
	private int layoutMode;
	private Image icon;
	private Image tickImage;
	private String iconPath;
	private String text;

	/**
	 * Orders wrapped int values so setLabels can sort the data values with Collections.sort on a
	 * raw list.
	 */
	private class SortKey implements Comparable {

		int value;

		public SortKey(int v)
		{
			value = v;
		}

		public int compareValue(SortKey other)
		{
			return Integer.compare(value, other.value);
		}

		@Override
		public int compareTo(Object arg)
		{
			return compareValue((SortKey) arg);
		}
	};

	public ActionButton(Widget parent, PackItem packItem, int layoutMode)
	{
		super(parent);

		this.progress = 0;
		this.badgeCount = 0;
		this.selectedIndex = 0;
		this.textColor = Colors.frameDefault;
		this.highlightColor = Colors.frameHighlight;
		this.lines = new ArrayList();

		// Must be assigned before updateMetrics, because the minimum padding is chosen by layout
		// mode.
		this.layoutMode = layoutMode;

		updateMetrics();

		this.state = packItem;

		this.isSwing = Platform.instance.getOsType() == OsType.SWING;
	}

	/**
	 * Truncates the fractional progress to a whole percent (0.456 gives "45%") and centres it on
	 * an icon-sized square at x, y; percentPaint is centred both ways.
	 */
	private void drawPercent(Canvas canvas, int x, int y)
	{
		int n = (int) (state.getProgress() * 100);
		String percent = n + "%";

		canvas.drawText(percent, x + icon.getWidth() / 2, y + icon.getHeight() / 2, percentPaint);

	}

	@Override
	public void draw(Canvas canvas)
	{
		final int centerX = width / 2;
		final int centerY = height / 2;

		int labelX = 0;
		int labelY = 0;

		if (layoutMode == 2) {
			drawTopLayout(canvas);
			labelX = width / 2;
			labelY = panelHeight / 2;
			textPaint.setColor(Colors.foreground);
			textPaint.setTextSize(textSize);
			textPaint.setAlign(Align.CENTER);
		} else if (layoutMode == 3) {
			drawSideLayout(canvas);
			// The icon is a height-by-height square at the left, so the label starts one spacing
			// past it.
			labelX = height + spacing;
			labelY = height / 2;
			textPaint.setColor(Colors.foreground);
			textPaint.setTextSize(textSize);
			textPaint.setAlign(Align.LEFT);
		} else {
			textPaint.setAlign(Align.CENTER);
			drawFrame(canvas);
			labelX = width / 2;
			labelY = height / 2;
		}

		if (lines != null) {
			if (singleLine) {
				canvas.drawText(text, left + labelX, top + labelY, textPaint);
			} else {

				int y;

				// lines are centered vertically around labelY
				if (lines.size() % 2 == 0) {
					// Both branches come to labelY minus (count - 1) / 2 line spacings: with
					// labelY 50 and spacing 20, two lines sit at 40 and 60, three at 30, 50 and
					// 70.
					y = (int) (top + labelY - (lines.size() - 2) / 2d * lineSpacing - lineSpacing / 2d);
				} else {
					y = (int) (top + labelY - (lines.size() - 1) / 2d * lineSpacing);
				}

				for (int i = 0; i < lines.size(); i++) {

					canvas.drawText((String) lines.get(i), left + labelX, y, textPaint);

					y += lineSpacing;
				}
			}
		}
	}

	@Override
	public void setLocation(int x, int y)
	{
		super.setLocation(x, y);

	}

	@Override
	public void setSize(int width, int height)
	{
		// A zero side would make every size below zero or negative, so the previous layout is
		// kept.
		if (width == 0 || height == 0) {
			return;
		}

		super.setSize(width, height);

		final int minSide = Math.min(width, height);

		// Under Swing, clearing the shared paint makes updateMetrics rebuild all four paints and
		// reread the config.
		if (Platform.instance.getOsType() == OsType.SWING) {
			paint = null;
			updateMetrics();
		}

		Config config = Platform.instance.getConfig();

		// Same padding choice as in updateMetrics, repeated because the layout mode may have
		// changed since; an unlisted screen type keeps the earlier value.
		if (layoutMode == 1) {
			minPadding = config.dpToPx(5);
		} else {
			switch (config.screenType) {
				case SMALL_PHONE:
					minPadding = config.dpToPx(2);
					break;
				case LARGE_PHONE:
					minPadding = config.dpToPx(3);
					break;
				case SMALL_TABLET:
					minPadding = config.dpToPx(3);
					break;
				case LARGE_TABLET:
					minPadding = config.dpToPx(4);
					break;
				default:
					break;
			}
		}

		if (layoutMode == 2 || layoutMode == 3) {

			int fitWidth;
			int fitHeight;

			if (layoutMode == 2) {
				this.borderWidth = minPadding;
				// The icon is loaded as a width-by-width square under the label panel, so the
				// panel gets the leftover height.
				this.panelHeight = height - width;

				if (icon != null && icon.getHeight() > 0) {

					int iconHeight = icon.getHeight() / 2;

					// The percent text is half the icon height, capped at maxIconSize.
					if (iconHeight > maxIconSize) {
						iconHeight = maxIconSize;
					}

					percentPaint.setTextSize(iconHeight);
				}

				// The icon is reloaded only when the current one is missing or its size no longer
				// matches the new width.
				if (icon == null || icon.getWidth() != width) {
					icon = Platform.instance.loadImage(iconPath, width, width);
				}

				this.cornerRadius = Math.max(minSide / 10, minMargin / 2);

				this.lines.clear();
				fitWidth = width - (borderWidth + spacing) * 2;
				fitHeight = panelHeight - (borderWidth + spacing);

			} else {
				this.borderWidth = 0;
				this.panelHeight = height;

				if (icon == null || icon.getHeight() != height) {
					icon = Platform.instance.loadImage(iconPath, height, height);

				}

				fitWidth = width - height - spacing * 2;
				fitHeight = panelHeight - spacing * 2;

				if (icon != null && icon.getHeight() > 0) {
					percentPaint.setTextSize(icon.getHeight() / 2);
				}

			}

			lines.clear();

			// The first label is fitted on one line, starting from the full (or 80% in compact
			// mode) fit height and shrunk by TextFitter until it fits the width.
			if (compactMode) {
				textSize = (int) (fitHeight * 0.8);
			} else {
				textSize = fitHeight;
			}

			int test = TextFitter.fitTextSize((String) labels.get(0), fitWidth, textSize, textPaint);

			if (test < textSize) {
				textSize = test;
			}

			// a label too small on one line may fit better split over the two alternative lines
			if (labels.size() > 2 && textSize < fitHeight / 2) {

				// When the single line ended up under half the fit height, labels 1 and 2 are each
				// fitted in half of the panel; the smaller of their two sizes is kept.
				int halfHeight = (panelHeight - (borderWidth + spacing * 2)) / 2;
				test = Integer.MAX_VALUE;

				for (int i = 1; i <= 2; i++) {

					int t = TextFitter.fitTextSize((String) labels.get(i), fitWidth, halfHeight, textPaint);

					if (t < test) {
						test = t;
					}
				}

				// Two lines are used only if they beat the single line: with fitHeight 40, a
				// single line at 15 and two lines at 18 each, two lines of 18 are drawn.
				if (test > textSize) {
					textSize = test;

					lines.add(labels.get(1));
					lines.add(labels.get(2));
				} else {

					lines.add(labels.get(0));
				}

			} else {
				lines.add(labels.get(0));
			}

			singleLine = false;

		} else {

			// For a 200 by 80 button the border is max(8, minPadding); the inner corner radius is
			// a tenth of what is left inside the border.
			this.borderWidth = Math.max(minSide / 10, minPadding);
			this.cornerRadius = Math.max(minSide / 10, minMargin);
			int usable = (minSide - 2 * borderWidth);
			this.innerRadius = Math.max(usable / 10, 0);

			this.panelHeight = height;

			if (labels != null) {

				lines.clear();
				lines.addAll(labels);

				// drop trailing lines until the text is large enough
				while (true) {

					int fitWidth = width - 2 * (borderWidth + spacing);

					int fitHeight = panelHeight - 2 * (borderWidth + spacing);

					double factor = compactMode ? 0.75 : 0.85;

					// All current lines share the height budget equally, and each line can only
					// shrink the size further to fit the width.
					textSize = (int) (fitHeight * factor / lines.size());

					for (int i = 0; i < lines.size(); i++) {

						int test = TextFitter.fitTextSize((String) lines.get(i), fitWidth, textSize, textPaint);

						if (test < textSize) {
							textSize = test;
						}
					}

					textPaint.setTextSize(textSize);

					// Only in mode 1 is a too-small size fixed by dropping the last label and
					// refitting; the loop ends because the list shrinks to one line at most.
					if (textSize < minTextHeight && layoutMode == 1) {

						if (lines.size() == 1) {

							singleLine = true;

							// With one line left, the separate text string is fitted to the whole
							// fit height and draw shows it instead of the lines.
							textSize = TextFitter.fitTextSize(text, fitWidth, fitHeight, textPaint);

							break;
						}

						lines.remove(lines.size() - 1);

					} else {
						singleLine = false;
						break;
					}
				}

			}
		}
		// Every layout sets the line step from the final text size, and draw uses it to place
		// lines.
		lineSpacing = textSize + spacing;
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		super.onTouch(event);
	}

	public ArrayList getLabels()
	{
		return labels;
	}

	public void drawSideLayout(Canvas canvas)
	{
		// The bar takes the width right of the icon; while loading, a progress overlay and the
		// percent replace the icon image.
		drawBar(canvas, left + icon.getWidth(), top, width - icon.getWidth(), height);

		if (state.isLoading()) {

			paint.setColor(Colors.progressOverlay);
			canvas.drawRect(left, top, icon.getWidth(), icon.getHeight(), paint);

			drawPercent(canvas, left, top);

		} else {
			canvas.drawImage(icon, left, top);
		}

	}

	public void drawTopLayout(Canvas canvas)
	{
		// The bar fills the label panel and the icon is drawn just below it.
		drawBar(canvas, left, top, width, panelHeight);

		canvas.drawImage(icon, left, top + panelHeight);

		if (state.isLoading()) {

			paint.setColor(Colors.progressOverlay);

			// The dark strip behind the percent is as tall as the percent text, twice that wide,
			// and centred on the icon.
			int textHeight = percentPaint.getTextSize();
			int size = textHeight * 2;

			canvas.drawRect(left + (icon.getWidth() - size) / 2, top + panelHeight
					+ ((icon.getHeight() - textHeight) / 2), size, textHeight, paint);

			drawPercent(canvas, left, top + panelHeight);

		}

		paint.setColor(Colors.background);
		borderPaint.setColor(Colors.outline);

		borderPaint.setStrokeWidth(borderWidth);

		// The outline stroke is as wide as the border and wraps the whole button, panel and icon
		// together.
		canvas.drawRect(left, top, width, height, borderPaint);

		// The badge is a square one fifth of the width, placed 10% in from the left and 70% down,
		// inside an outline enlarged by badgePadding on every side.
		if (badgeCount > 0) {

			String text = Integer.toString(badgeCount);

			int size = width / 5;

			int x = left + (int) (width * 0.1);
			int y = top + (int) (height * 0.7);

			int size2 = size + badgePadding * 2;
			int offset = -badgePadding;

			paint.setColor(Colors.outline);
			canvas.drawRect(x + offset, y + offset, size2, size2, paint);

			paint.setColor(Colors.buttonSelected);
			canvas.drawRect(x, y, size, size, paint);

			textPaint.setTextSize((int) (size * 0.9));
			textPaint.setColor(Colors.foreground);

			// A badge count equal to selectedIndex shows a tick instead of the number.
			if (badgeCount == selectedIndex) {

				int tickSize = (int) (size * 0.8);
				offset = (int) (size * 0.1);

				// The tick image is cached and reloaded only when the badge size changes.
				if (tickImage == null || tickImage.getWidth() != tickSize) {
					tickImage = Platform.instance.loadImage("shop/white-tick.png", tickSize, tickSize);
				}

				canvas.drawImage(tickImage, x + offset, y + offset);

			} else {
				int halfSize = size / 2;
				canvas.drawText(text, x + halfSize, y + halfSize, textPaint);
			}

		}

	}

	public void drawBar(Canvas canvas, int left, int top, int width, int height)
	{
		// The filled part grows with progress: width 200 at progress 0.3 gives a 60-pixel divider,
		// and the rest takes the accent colour.
		if (state.isLoading()) {

			int divider = (int) (state.getProgress() * width);

			boolean highlighted = state.getStatus() == 1;

			paint.setColor(highlighted ? pressedColor : onColor);
			canvas.drawRect(left, top, divider, height, paint);

			paint.setColor(accentColor);

			canvas.drawRect(left + divider, top, width - divider, height, paint);

		} else if (state.hasLevels()) {

			// For items with levels, badgeCount out of selectedIndex gives the filled fraction;
			// the equal and zero cases are handled first, so the ratio never divides by zero.
			if (badgeCount == selectedIndex) {

				paint.setColor(selectedColor);
				canvas.drawRect(left, top, width, height, paint);

			} else {
				if (badgeCount == 0) {
					paint.setColor(state.isEnabled() ? onColor : offColor);
					canvas.drawRect(left, top, width, height, paint);

				} else {

					// For example, 3 of 10 on a 200-pixel bar fills the first 60 pixels.
					int divider = (int) ((double) badgeCount / (double) selectedIndex * width);

					paint.setColor(selectedColor);
					canvas.drawRect(left, top, divider, height, paint);

					paint.setColor(state.isEnabled() ? onColor : offColor);
					canvas.drawRect(left + divider, top, width - divider, height, paint);
				}
			}

		} else {
			// Items without levels and not loading are a single flat colour; under Swing an
			// enabled item uses the accent colour.
			paint.setColor(((state.isEnabled() && !isSwing) ? pressedColor : accentColor));
			canvas.drawRect(left, top, width, height, paint);
		}

	}

	public void drawFrame(Canvas canvas)
	{
		// textColor is the unlit frame colour; highlightColor is laid over it as progress grows.
		paint.setColor(textColor);

		textPaint.setTextSize(textSize);

		canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, paint);

		int halfW = width / 2;
		int halfH = height / 2;

		borderPaint.setStrokeWidth(outlineWidth);

		// each quarter of the progress first grows the highlight along one edge, then clears the following edge
		for (int a = 0; a < 4; a++) {

			double threshold = a * 0.25;

			if (progress <= threshold) {
				continue;
			}

			// Once a quarter is past its first eighth, the highlight fills its whole quadrant:
			// top-right, bottom-right, bottom-left, then top-left. Only the border band stays
			// visible, because the inner fill drawn later covers the centre.
			if (progress >= threshold + 0.125) {

				switch (a) {
					case 0:
						canvas.clipRect(left + halfW, top, halfW + 1, halfH);
						break;
					case 1:
						canvas.clipRect(left + halfW, top + halfH, halfW + 1, halfH + 1);
						break;
					case 2:
						canvas.clipRect(left, top + halfH, halfW, halfH + 1);
						break;
					case 3:
						canvas.clipRect(left, top, halfW, halfH);
						break;
				}

				paint.setColor(highlightColor);
				canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, paint);
				canvas.restoreClip();
			}

			// In the first eighth of a quarter, a strip grows along one edge from its midpoint: at
			// progress 0.0625 in quarter 0, it covers half of the top edge between the centre and
			// the border.
			if (progress > threshold && progress < threshold + 0.125) {

				double d = (progress - threshold);
				int t;

				switch (a) {
					case 0:
						t = (int) (d * (halfW - borderWidth) * 8);
						break;
					case 1:
						t = (int) (d * (halfH - borderWidth) * 8);
						break;
					case 2:
						t = (int) (d * (halfW - borderWidth) * 8);
						break;
					case 3:
						t = (int) (d * (halfH - borderWidth) * 8);
						break;
					default:
						t = 0;
				}

				// At least one pixel is lit as soon as a quarter starts.
				if (t == 0) {
					t = 1;
				}

				paint.setColor(highlightColor);

				switch (a) {
					case 0:
						canvas.drawRect(left + halfW, top, t, borderWidth, paint);
						break;
					case 1:
						canvas.drawRect(left + width - borderWidth, top + halfH, borderWidth, t, paint);
						break;
					case 2:
						canvas.drawRect(left + halfW - t, top + height - borderWidth, t, borderWidth, paint);
						break;
					case 3:
						canvas.drawRect(left, top + halfH - t, borderWidth, t, paint);
						break;
				}
			}

			// In the second eighth, the quadrant is already lit. An unlit strip over the next edge
			// shrinks away, so the light appears to run on clockwise down that edge.
			if (progress >= threshold + 0.125 && progress < threshold + 0.25) {

				int max;

				if (a == 0 || a == 2) {
					max = halfH;
				} else {
					max = halfW;
				}

				double d = progress - threshold - 0.125;
				int t = (int) (d * (max - borderWidth) * 8);
				int size = max - borderWidth - t;

				paint.setColor(textColor);

				switch (a) {
					case 0:
						canvas.drawRect(left + width - borderWidth, top + borderWidth + t, borderWidth, size, paint);
						break;
					case 1:
						canvas.drawRect(left + halfW, top + height - borderWidth, size, borderWidth, paint);
						break;
					case 2:
						canvas.drawRect(left, top + halfH, borderWidth, size, paint);
						break;
					case 3:
						canvas.drawRect(left + halfW - size, top, size, borderWidth, paint);
						break;
				}

			}

		}

		// Outline, inner fill and inner outline come last, so they cover the progress painting
		// everywhere except the border band.
		canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, borderPaint);

		paint.setColor(Colors.foreground);

		canvas.drawRoundRect(left + borderWidth, top + borderWidth, width - borderWidth * 2, height - borderWidth * 2,
				innerRadius, innerRadius, paint);

		canvas.drawRoundRect(left + borderWidth, top + borderWidth, width - borderWidth * 2, height - borderWidth * 2,
				innerRadius, innerRadius, borderPaint);
	}

	public void setTextColor(Color color)
	{
		textColor = color;
	}

	/**
	 * Assumes the item is a QuizPack; the chosen path takes effect only on the next setSize, which
	 * loads the icon.
	 */
	public void setLayoutMode(int mode)
	{
		layoutMode = mode;

		if (mode == 2) {
			iconPath = ((QuizPack) state).getImagePath(variant);
		} else if (mode == 3) {
			iconPath = ((QuizPack) state).getImagePath(3);
		}

	}

	/**
	 * data needs an Integer for each label index; the labels list itself is kept and later read by
	 * setSize.
	 */
	public void setLabels(ArrayList labels, ArrayList data)
	{
		this.labels = labels;
		this.sortedKeys = new ArrayList();

		for (int a = 0; a < labels.size(); a++) {
			sortedKeys.add(new SortKey(((Integer) data.get(a)).intValue()));
		}

		Collections.sort(sortedKeys);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}

	public void setProgress(double progress)
	{
		this.progress = progress;
	}

	public void setHighlightColor(Color color)
	{
		this.highlightColor = color;
	}

	/**
	 * Changes the shared text paint, so it affects every button; modes 2 and 3 reset the colour in
	 * draw.
	 */
	public void setLabelColor(Color color)
	{
		textPaint.setColor(color);
	}

	public void setBadgeCount(int count)
	{
		this.badgeCount = count;
	}

	/**
	 * Recomputes the dp-based spacing from the current config. The shared paints and maxIconSize
	 * are built only while paint is null, meaning once unless setSize clears it under Swing.
	 */
	protected void updateMetrics()
	{
		Config config = Platform.instance.getConfig();

		if (layoutMode == 1) {
			minPadding = config.dpToPx(5);
		} else {
			switch (config.screenType) {
				case SMALL_PHONE:
					minPadding = config.dpToPx(2);
					break;
				case LARGE_PHONE:
					minPadding = config.dpToPx(3);
					break;
				case SMALL_TABLET:
					minPadding = config.dpToPx(3);
					break;
				case LARGE_TABLET:
					minPadding = config.dpToPx(4);
					break;
				default:
					break;
			}
		}

		minMargin = config.dpToPx(5);
		minTextHeight = config.dpToPx(8);
		spacing = config.dpToPx(3);
		outlineWidth = config.dpToPx(2);
		badgePadding = config.dpToPx(3);

		// Landscape or the default-image flag gives variant 1; in portrait, small phones get 3 and
		// other screens 2.
		if (config.isLandscape() || app.games.Config.useDefaultImage) {
			variant = 1;
		} else {
			if (config.screenType == Config.DeviceSize.SMALL_PHONE) {
				variant = 3;
			} else {
				variant = 2;
			}
		}

		// the paints are shared by all buttons and created only once
		if (paint == null) {

			borderPaint = Platform.instance.createPaint();
			borderPaint.setColor(Colors.outline);
			borderPaint.setStyle(PaintStyle.STROKE);
			borderPaint.setStrokeWidth(outlineWidth);

			paint = Platform.instance.createPaint();
			paint.setColor(Colors.outline);
			paint.setStyle(PaintStyle.FILL);

			textPaint = Platform.instance.createPaint();
			textPaint.setColor(Colors.outline);
			textPaint.setAlign(Align.CENTER);
			textPaint.setVerticalAlign(Align.CENTER);
			textPaint.setStyle(PaintStyle.FILL);

			percentPaint = Platform.instance.createPaint();
			percentPaint.setColor(Colors.foreground);
			percentPaint.setAlign(Align.CENTER);
			percentPaint.setVerticalAlign(Align.CENTER);
			percentPaint.setStyle(PaintStyle.FILL);

			maxIconSize = config.dpToPx(36);
		}
	}
}
