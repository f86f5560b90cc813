/*
 * Base for positioned widgets: it keeps bounds in public fields, tests hits against them, and
 * paints either a background image or a solid fill. Setting an image name only drops the old
 * image. The next setSize, setWidth or setHeight runs updateImageSize, which picks a load size
 * from the draw mode, reuses the image when it already fits, and otherwise loads it, falling back
 * to getFallbackImage and then to an outline-colored fill. draw lays the image out by the same
 * mode, and mode 5 depends on updateAlignment having set portrait and imageAlign.
 */
package app.ui;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.Painter;
import app.graphics.TouchEvent;
import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.screen.BaseScreen2;
import app.widget.Point;

public abstract class Widget implements Painter {
	private Widget parent;

	public int left;
	public int top;
	public int width, height;

	private String imageName;
	private Paint background;
	private Image backgroundImage;
	/**
	 * A disabled widget fails contains, so it receives no hits.
	 */
	private boolean enabled = true;
	// 1: image at widget size, 2: tiled horizontally, 3: tiled vertically,
	// 4: fixed size stretched over the widget, 5: aspect ratio kept
	private int drawMode = 1;
	/**
	 * Set only by updateAlignment; BOTTOM anchors a mode-5 landscape image to the bottom edge
	 * instead of centering it.
	 */
	private Align imageAlign;

	/**
	 * Load size for mode 4, set by setFixedWidth and setFixedHeight or by setDefaultSize.
	 */
	private int fixedWidth;
	private int fixedHeight;

	// Layout values
	private boolean portrait;
	/**
	 * Size the image was requested at; in modes 2 and 3 the tiled axis is passed to the loader as
	 * -1, and draw later overwrites it with the image's real size.
	 */
	private int layoutWidth;
	private int layoutHeight;

	private void updateImageSize() {
		// With no image loaded, every mode must load.
		boolean reload = backgroundImage == null;

		layoutWidth = width;
		layoutHeight = height;

		switch (drawMode) {
		case 1:
			if (!reload && backgroundImage.getWidth() == width && backgroundImage.getHeight() == height)
				return;
			break;

		case 2:
			// Horizontal tiling only needs the height to match.
			reload = reload || backgroundImage.getHeight() != height;
			layoutWidth = -1;
			if (!reload)
				return;
			break;

		case 3:
			reload = reload || backgroundImage.getWidth() != width;
			layoutHeight = -1;
			if (!reload)
				return;
			break;

		case 5:
			// Example: 1000x600, not portrait: layoutHeight is 1000/1.4594594594594594, which is
			// 685, at least 600, so the width stays 1000 and draw crops (685-600)/2 = 42 rows off
			// the top.
			if (width > height) { // Landscape screen
				if (portrait) {
					layoutHeight = (int) (width / (2.0 / 3));
				} else {
					layoutHeight = (int) (width / 1.4594594594594594);
					if (layoutHeight < height) {
						layoutHeight = height;
						layoutWidth = (int) (height * 1.4594594594594594);
					}
				}
			} else { // Portrait screen
				// Example: 600x1000, portrait: layoutWidth is 1000*2/3, which is 666, at least
				// 600, so draw centers it 33 pixels left of the widget and clips.
				if (portrait) {
					layoutWidth = (int) (height * (2.0 / 3));
					if (layoutWidth < width) {
						layoutWidth = width;
						layoutHeight = (int) (width / (2.0 / 3));
					}
				} else {
					layoutWidth = (int) (height * 1.4594594594594594);
				}
			}

			if (!reload && backgroundImage.getWidth() == layoutWidth && backgroundImage.getHeight() == layoutHeight)
				return;
			break;

		case 4:
			// Mode 4 loads at the fixed size, and draw stretches it over the widget.
			if (!reload && backgroundImage.getWidth() == fixedWidth && backgroundImage.getHeight() == fixedHeight)
				return;
			layoutWidth = fixedWidth;
			layoutHeight = fixedHeight;
			break;

		default:
			// Any other mode keeps its first image whatever the size.
			if (!reload)
				return;
			break;
		}

		// On failure the name is replaced by the fallback, which is null in this class. A null
		// name stops later resizes from retrying, and the widget ends up with a solid fill.
		if ((backgroundImage = Platform.instance.loadImage(imageName, layoutWidth, layoutHeight)) == null) {
			System.out.println("Can not access background image");
			imageName = getFallbackImage(imageName);
			if (imageName != null)
				backgroundImage = Platform.instance.loadImage(imageName, layoutWidth, layoutHeight);

			if (backgroundImage == null)
				setBackground(Colors.outline);
		}
	}

	/**
	 * Subclasses may supply another image name; this class has none.
	 */
	public String getFallbackImage(String name) {
		return null;
	}

	public Widget(Widget parent) {
		this.parent = parent;
	}

	public final boolean contains(int eventX, int eventY) {
		// Half-open bounds: left 10 and width 20 accept x from 10 to 29.
		return enabled && eventX >= left && eventX < left + width &&
				eventY >= top && eventY < top + height;
	}

	public Point getCenter() {
		return new Point(left + width/2, top + height/2);
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public int getExtraWidth() {
		return 0;
	}

	public int getExtraHeight() {
		return 0;
	}

	public final int getWidth2() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final Widget getParent() {
		return parent;
	}

	public final boolean hasNoBackground() {
		return background == null && imageName == null;
	}

	public void setLocation(int eventX, int eventY) {
		left = eventX;
		top = eventY;
	}

	public void setSize(int eventX, int eventY) {
		width = eventX;
		height = eventY;

		if (imageName != null)
			updateImageSize();
	}

	public int measureHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;

		if (imageName != null)
			updateImageSize();
	}

	public void setHeight(int height) {
		this.height = height;

		if (imageName != null)
			updateImageSize();
	}

	public final void setFixedWidth(int fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	public final void setFixedHeight(int fixedHeight) {
		this.fixedHeight = fixedHeight;
	}

	public void setDefaultSize() {
		Config config = Platform.instance.getConfig();
		// 512, 350 or 256 dp by screen type, converted to pixels and used for both fixed sides.
		int size = config.dpToPx(config.screenType == Config.DeviceSize.LARGE_TABLET ? 512 : config.screenType == Config.DeviceSize.SMALL_TABLET ? 350 : 256);
		setFixedWidth(size);
		setFixedHeight(size);
	}

	public boolean isTouchInside(TouchEvent event) {
		// Also accepts an event, while not pressed, whose down point was inside, so a gesture that
		// started here still counts after moving out.
		return contains(event.getX(), event.getY())
				|| !event.isDown() && contains(event.getDownX(), event.getDownY());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void draw(Canvas canvas) {
		if (backgroundImage != null) {
			switch (drawMode) {
			case 5:
				if (portrait) {
					// A portrait image taller than the widget is drawn from the top corner without
					// clipping; otherwise it is centered horizontally and clipped.
					if (layoutHeight > height) {
						canvas.drawImage(backgroundImage, left, top);
					} else {
						int offset = (width - layoutWidth)/2;
						canvas.clipRect(left, top, width, height);
						canvas.drawImage(backgroundImage, left + offset, top);
						canvas.restoreClip();
					}
				} else {
					if (layoutWidth > width) {
						// A wider landscape image is aligned to the right edge.
						canvas.drawImage(backgroundImage, left + (width - layoutWidth), top);
					} else {
						int offset = imageAlign == Align.BOTTOM ? (layoutHeight - height) : (layoutHeight - height)/2;
						canvas.clipRect(left, top, width, height);
						canvas.drawImage(backgroundImage, left, top - offset);
						canvas.restoreClip();
					}
				}
				break;

			case 4:
				canvas.drawScaledImage(backgroundImage, left, top, width, height, null);
				break;

			case 2:
				canvas.clipRect(left, top, width, height);
				// Example: width 250 and tile 100 give ceil(2.5) = 3 tiles, and the clip trims the
				// last one.
				layoutWidth = backgroundImage.getWidth();
				for (int i = 0, count = (int) Math.ceil(width/(double) layoutWidth); i < count; ++i)
					canvas.drawImage(backgroundImage, left + i*layoutWidth, top);
				canvas.restoreClip();
				break;

			case 3:
				canvas.clipRect(left, top, width, height);
				layoutHeight = backgroundImage.getHeight();
				for (int i = 0, count = (int) Math.ceil(height/(double) layoutHeight); i < count; ++i)
					canvas.drawImage(backgroundImage, left, top + i*layoutHeight);
				canvas.restoreClip();
				break;

			case 1:
				canvas.drawImage(backgroundImage, left, top);
				break;
			}
		} else if (background != null) {
			canvas.drawRect(left, top, width, height, background);
		}
	}

	public void onShow() { }

	/**
	 * Runs what the widget kept for when its screen is shown, such as a list that arrived while it
	 * was hidden. PanelScreen calls it on its panel each time it is shown, after onHide (the
	 * screen manager shows a screen with onHide).
	 */
	public void dispatchPending() { }

	public void onHide() { }

	public final void setDrawMode(int drawMode) {
		// Changing the mode does not reload; the new mode applies at the next resize.
		this.drawMode = drawMode;
		if (drawMode == 5 && imageName != null)
			updateAlignment();
	}

	public final String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		// The loaded image is kept only when the same non-null name is set again.
		if (imageName == null || this.imageName == null || !imageName.equals(this.imageName))
			backgroundImage = null;

		this.imageName = imageName;

		if (drawMode == 5 && imageName != null)
			updateAlignment();
	}

	public void updateAlignment() {
		// Needs a non-null name. "_p" in the name marks a portrait image, and names containing
		// "bubbles" or "clouds" anchor to the bottom instead of the right.
		imageAlign = Align.RIGHT;

		int pos = imageName.indexOf("_p");
		portrait = pos >= 0;

		if (imageName.contains("bubbles") || imageName.contains("clouds"))
			imageAlign = Align.BOTTOM;
	}

	public final void setParent(Widget parent) {
		this.parent = parent;
	}

	public final Paint getBackground() {
		return background;
	}

	public void setBackground(Color color) {
		if (color == null) {
			background = null;
		} else {
			// The paint is created once and recolored on later calls.
			if (background == null) {
				background = Platform.instance.createPaint();
				background.setStyle(PaintStyle.FILL);
			}
			background.setColor(color);
		}
	}

	@Override
	public void onTouch(TouchEvent event) { }

	public final BaseScreen2 findContainer() {
		// The search starts at the parent, so this widget itself is never returned.
		Widget widget = parent;
		while (widget != null) {
			if (widget instanceof BaseScreen2)
				return (BaseScreen2) widget;
			widget = widget.getParent();
		}

		return null;
	}

	@Override
	public String toString() {
		return "Class=" + getClass().getSimpleName() + ", x=" + left + ", y=" + top + ", width=" + width + ", height=" + height;

	}
}
