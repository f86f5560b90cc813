/*
 * A titled selection box: it draws a rounded frame, or an oval when the label is centered, then
 * the title image and a wrapped value label. setItems or setItemCount builds a ChoiceMenu, and a
 * tap opens that menu. The chosen index comes back through onIndexChanged, which updates the label
 * and notifies the SelectionListener; with no menu, a tap only notifies the listener. setSize
 * computes compact mode, padding, the image height and the label size, and setLocation places
 * things from those values, so setSize must run first.
 */
package app.ui;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.screen.Events;

public class Selector extends Widget implements IndexListener {
	public interface SelectionListener {
		void onSelectionChanged(Selector sender);
	}

	private ChoiceMenu itemPicker;

	protected WordLabel label;
	/**
	 * When set, the label is centered at currentScale and draw paints an oval fill instead of the
	 * frame.
	 */
	protected boolean labelCentered;

	/**
	 * Set by setSize when autoScale is on and the width is under 0.7 inch; the label then takes
	 * the lower half.
	 */
	private boolean compact;
	/**
	 * Side of the square title image, computed in setSize.
	 */
	private int innerHeight;
	protected int padding;
	private String title;
	private Image currentImage;
	/**
	 * Image loaded by setSize; commitImage restores it after setCurrentImage has shown another
	 * image.
	 */
	private Image pendingImage;

	private Paint borderPaint;
	private Paint fillPaint;
	private int labelX;
	private boolean autoScale = true;
	/**
	 * Set by setScale so setValueText stops picking the scale from the text length; resetScale
	 * clears it.
	 */
	private boolean manualScale;
	private String valueText;

	/**
	 * 0.95 for values longer than two characters, 0.85 otherwise, as chosen in setValueText.
	 */
	private double defaultScale = 0.95;
	private double currentScale = defaultScale;

	public Selector(Widget parent, String title) {
		super(parent);
		this.title = title;
		borderPaint = Platform.instance.createPaint();
		borderPaint.setColor(Colors.outline);
		borderPaint.setStyle(PaintStyle.STROKE);

		fillPaint = Platform.instance.createPaint();
		fillPaint.setColor(Colors.SELECTOR_FILL);
		fillPaint.setStyle(PaintStyle.FILL);

		label = new WordLabel(this);
		label.setWrapText(true);
		label.setAlignment(Align.LEFT);
		label.setBackground(null);
	}

	private SelectionListener selectionListener;

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	/**
	 * Builds a menu from int values, else from strings, else from a bare count; a negative
	 * selectedIndex leaves both the menu selection and the label text untouched.
	 */
	private void initItems(int[] values, String[] textValues, int textCount, int selectedIndex) {
		if (values != null)
			itemPicker = new ChoiceMenu(this, values, this);
		else if (textValues != null)
			itemPicker = new ChoiceMenu(this, textValues, this);
		else
			itemPicker = new ChoiceMenu(this, textCount, this);

		if (selectedIndex >= 0)
			itemPicker.setSelectedIndex(selectedIndex);
		itemPicker.setSmallMode(true);
		itemPicker.setAnchorView(this);
		itemPicker.setAnchorMode(2);
		itemPicker.enableAutoWidth(0);

		itemPicker.setDarkTheme(true);

		if (selectedIndex >= 0) {
			valueText = itemPicker.getItemLabel(itemPicker.getSelectedIndex());
			label.setText(valueText);
		}
	}

	@Override
	public void onIndexChanged(int selectedIndex) {
		// Called back by the menu; it syncs the menu and label, notifies the listener, then closes
		// the popup.
		itemPicker.setSelectedIndex(selectedIndex);
		valueText = itemPicker.getItemLabel(selectedIndex);
		label.setText(valueText);

		if (selectionListener != null)
			selectionListener.onSelectionChanged(this);
			
		Events.Tracker.popdownPopup(itemPicker);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!labelCentered) {
			// Example: padding 6 gives radius 9 when compact, else 12; setLocation uses the same
			// formula so the image and label line up with the frame.
			int radius = compact ? (int) (padding * 1.5) : 2 * padding;

			// Fond
			if (fillPaint != null)
				canvas.drawRoundRect(left, top, width, height, radius, radius, fillPaint);

			// Contours
			canvas.drawRoundRect(left, top, width - padding/2, height - padding/2,
					radius, radius, borderPaint);

			// labelX comes from setLocation: centered over the top half when compact, else at the
			// left inside the corner radius.
			canvas.drawImage(currentImage, labelX, top + radius);
		} else {
			if (fillPaint != null)
				canvas.drawOval(left + width/4, top + height/4, width/2, height/2, fillPaint);

			canvas.drawImage(currentImage, left, top);
		}

		label.draw(canvas);
	}

	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);

		int radius;
		if (compact)
			radius = (int) (padding * 1.5);
		else
			radius = 2 * padding;

		if (labelCentered) {
			// A scale of 0 means the label was sized to the whole widget, so it sits at the
			// origin.
			if (currentScale != 0)
				label.setLocation(x + (width - label.getWidth2())/2, y + (height - label.getHeight())/2);
			else
				label.setLocation(x, y);
		} else {
			if (compact) {
				// Compact layout centers the image horizontally and puts the label in the lower
				// half; the wide layout leaves a square of the widget's height on the left for the
				// image.
				labelX = left + (width - innerHeight)/2;
				label.setLocation(x + radius, y + height/2 + padding);
			} else {
				labelX = left + radius;
				label.setLocation(x + height - radius, y + radius);
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// A zero dimension skips layout, so padding, compact and the image keep their previous
		// values.
		if (width == 0 || height == 0)
			return;

		Config config = Platform.instance.getConfig();
		double weight = config.pxToInchesX(width);

		compact = autoScale && weight < 0.7;

		padding = config.dpToPx(2);
		borderPaint.setStrokeWidth(padding);

		// Example: padding 4 and height 100 give margin 12 and image side 44 when compact, or
		// margin 16 and side 84 otherwise.
		int margin = compact ? 3 * padding : 4 * padding;
		innerHeight = labelCentered ? height : compact ? (height - margin) / 2 : height - margin;

		if (currentImage == null || currentImage.getHeight() != innerHeight) {
			// Reloads only when the needed height changed, and resets both the current and the
			// pending image.
			pendingImage = currentImage = Platform.instance.loadImage(title, innerHeight, innerHeight);
		}

		if (labelCentered) {
			label.setInset(0);
			if (currentScale != 0)
				label.setSize((int) (width * currentScale), (int) (height * currentScale));
			else
				label.setSize(width, height);
			label.setAlignment(Align.CENTER);
		} else if (compact) {
			label.setSize(width - margin, height/2);
			label.setAlignment(Align.CENTER);
		} else {
			label.setSize(width - height, height - margin);
			label.setAlignment(Align.LEFT);
		}
	}

	@Override
	public void onTouch(TouchEvent event) {
		// consumeClick reports whether this touch may claim the click; otherwise nothing happens.
		if (!isTouchInside(event) || !event.consumeClick())
			return;

		if (itemPicker != null) {
			Widget container = Events.Tracker.getRootWidget();
			int centerX = container.width;
			// Passes the root's width and the gap from this widget's bottom edge to the root's
			// bottom.
			int y = container.height - top - height;
			Events.Tracker.showMenu(itemPicker, centerX, y);
		} else {
			if (selectionListener != null)
				selectionListener.onSelectionChanged(this);
		}
	}

	public int getSelectedIndex() {
		// Needs a menu built by setItems or setItemCount, since itemPicker is null before that.
		return itemPicker.getSelectedIndex();
	}

	public Image getCurrentImage() {
		return currentImage;
	}

	public boolean isLabelCentered() {
		return labelCentered;
	}

	public void resetScale() {
		currentScale = defaultScale;
		manualScale = false;
		// Relayouts in the required order, size before location.
		setSize(width, height);
		setLocation(left, top);
	}

	public void commitImage() {
		currentImage = pendingImage;
	}

	public void setScale(double scale) {
		currentScale = scale;
		manualScale = true;
		// Only the label is resized and recentered; compact mode and the image are not recomputed.
		label.setSize((int) (width * scale), (int) (height * scale));
		label.setLocation(left + (width - label.getWidth2())/2, top + (height - label.getHeight())/2);
	}

	public void setItemSize(int index, int id) {
		itemPicker.setItemId(index, id);
	}

	public void setItemText(int index, String s) {
		itemPicker.setItemLabel(index, s);
	}

	public void setSelectedIndex(int selectedIndex) {
		itemPicker.setSelectedIndex(selectedIndex);
		valueText = itemPicker.getItemLabel(itemPicker.getSelectedIndex());
		label.setText(valueText);
	}

	public void setItemCount(int count) {
		// No index is selected here, so the label keeps its current text.
		initItems(null, null, count, -1);
	}

	public void setItems(int[] values, int selectedIndex) {
		initItems(values, null, values.length, selectedIndex);
	}

	public void setLabelCentered(boolean value) {
		// Takes effect at the next setSize and setLocation, which lay out the centered label.
		labelCentered = value;
		label.setFontColor(Colors.CENTERED_LABEL_TEXT);
	}

	public void setValueText(String text) {
		valueText = text;
		label.setText(text);

		if (!manualScale) {
			// Example: "12" gives 0.85 and "123" gives 0.95; a full relayout runs only when the
			// scale actually changes.
			defaultScale = text.length() <= 2 ? 0.85 : 0.95;

			if (defaultScale != currentScale) {
				currentScale = defaultScale;
				setSize(width, height);
				setLocation(left, top);
			}
		}
	}

	public void setItems(String[] values, int selectedIndex) {
		initItems(null, values, values.length, selectedIndex);
	}

	public void setLabelColor(Color color) {
		label.setFontColor(color);
	}

	public void setFillPaint(Color color) {
		// A null color removes the fill, so draw skips the rounded background or the oval.
		if (color == null)
			fillPaint = null;
		else {
			fillPaint = Platform.instance.createPaint();
			fillPaint.setColor(color);
			fillPaint.setStyle(PaintStyle.FILL);
		}
	}

	public void setCurrentImage(Image image) {
		currentImage = image;
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}
}
