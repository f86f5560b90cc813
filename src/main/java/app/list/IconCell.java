package app.list;

import ads.core.Platform;
import app.graphics.Image;

/**
 * What a DataGrid column shows in every row in place of text: one icon, which acts on its row
 * when tapped (a delete button, for one).
 */
public class IconCell {
	private String imagePath;
	private RowActionListener listener;
	private Image image;

	public IconCell(String imagePath, RowActionListener listener) {
		this.imagePath = imagePath;
		this.listener = listener;
	}

	public RowActionListener getListener() {
		return listener;
	}

	/** The icon at the given size; loaded again only when the size changes. */
	public Image getImage(int size) {
		// The cache is keyed only on height and holds one image, so alternating sizes reload each
		// time.
		if (image == null || image.getHeight() != size) {
			// Loaded square: size by size.
			image = Platform.instance.loadImage(imagePath, size, size);
		}
		return image;
	}
}
