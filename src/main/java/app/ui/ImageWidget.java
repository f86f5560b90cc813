/*
 * Shows one square image centered in the widget. setSize sizes the square to the shorter side,
 * loads the image through the platform when that size changes, and records the offset that centers
 * it. draw paints the image over the inherited background. Touches inside the bounds are consumed
 * as clicks.
 */
package app.ui;

import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.TouchEvent;
import ads.core.Platform;
import app.widget.PaintConfig;

public class ImageWidget extends Widget {
	private String resourceName;
	private Object resourceObject;

	private Image scaledImage;
	private Image lastImage;
	private int offsetX;
	private int offsetY;
	private PaintConfig cache = new PaintConfig();

	/**
	 * A resource name takes priority over a resource object; with neither set this returns null,
	 * and draw then paints only the background.
	 */
	private Image loadImage(int size) {
		if (resourceName != null)
			return Platform.instance.loadImage(resourceName, size, size);
		if (resourceObject != null)
			return Platform.instance.createImage(resourceObject, size, size);
		return null;
	}

	public ImageWidget(Widget parent) {
		super(parent);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		int size = Math.min(width, height);
		// Reloads only when the square's side changed or setResourceName cleared the image.
		if (scaledImage == null || scaledImage.getWidth() != size)
			scaledImage = loadImage(size);
		// Example: 200x120 gives size 120, so the else branch sets offsetX (200-120)/2 = 40 and
		// offsetY 0; a square widget takes this branch with offset 0.
		if (size == width) {
			offsetY = (height - size) / 2;
			offsetX = 0;
		} else {
			offsetX = (width - size) / 2;
			offsetY = 0;
		}
		lastImage = null;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (scaledImage == null)
			return;

		canvas.drawImage(scaledImage, left + offsetX, top + offsetY);
	}

	@Override
	public void onTouch(TouchEvent event) {
		if (!isTouchInside(event))
			return;
		event.consumeClick();
	}

	/**
	 * Drops the loaded image without reloading it, so the new image appears only after the next
	 * setSize.
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
		resourceObject = null;
		scaledImage = null;
	}
}
