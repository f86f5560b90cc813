/*
 * Lets callers find the cell under a point, the spacing between cells and the center point.
 */
package app.ui;

import app.widget.Point;
import app.widget.Size;

public interface Locatable {
	Size getCellAt(int eventX, int eventY);
	int getSpacing();
	Point getCenter();
}
