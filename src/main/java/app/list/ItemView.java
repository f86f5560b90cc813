package app.list;

import app.graphics.Canvas;
import app.graphics.TouchEvent;
import app.screen.Events;
import app.ui.Widget;

/**
 * A vertical list of rows of varying height that scrolls by dragging; a tap on a row goes to
 * onRowClick with coordinates inside that row.
 */
public abstract class ItemView extends Widget {

	protected int scrollOffset;
	protected int contentHeight;
	private boolean opened;

	public ItemView(Widget parent) {
		super(parent);
	}

	public abstract int getRowCount();

	public abstract int getRowHeight(int index);

	/**
	 * Draws row index with its top at screen coordinate y.
	 */
	public abstract void drawRow(Canvas canvas, int index, int y);

	/**
	 * x and y are relative to the row's top left corner.
	 */
	public abstract void onRowClick(int index, int x, int y);

	/**
	 * Called each time the list is shown, once its rows are ready; starts at the top and lays the
	 * rows out for the current size.
	 */
	public void onOpen() {
		scrollOffset = 0;
		opened = true;
		// A width of 0 means no layout yet. setSize() lays the rows out later, since opened is
		// already true.
		if (width > 0) {
			onResize(width, height);
		}
	}

	/**
	 * Measures the rows again after they changed.
	 */
	public void refreshRows() {
		contentHeight = 0;
		for (int i = 0; i < getRowCount(); i++) {
			contentHeight += getRowHeight(i);
		}
		// scrollBy(0) only clamps the offset again, which matters after rows shrink.
		scrollBy(0);
	}

	public void repaint() {
		refreshRows();
		if (Events.Tracker != null) {
			Events.Tracker.handleViewInvalidated(this);
		}
	}

	public void onResize(int width, int height) {
		refreshRows();
	}

	/**
	 * Once the list has been opened, a new size lays the rows out again through onResize.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (opened) {
			onResize(width, height);
		}
	}

	/**
	 * Moves the list by dy pixels, kept between the top and the last full screen of rows.
	 */
	public void scrollBy(int dy) {
		// E.g. content 1000 and height 400 keep the offset between 0 and 600. When the content is
		// shorter than the widget, the max() gives 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset + dy, contentHeight - height));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.clipRect(left, top, width, height);
		int y = top - scrollOffset;
		// Stops at the first row starting below the widget's bottom; rows ending above the top are
		// skipped by the check below.
		for (int i = 0; i < getRowCount() && y < top + height; i++) {
			int rowHeight = getRowHeight(i);
			if (y + rowHeight > top) {
				drawRow(canvas, i, y);
			}
			y += rowHeight;
		}
		canvas.restoreClip();
	}

	@Override
	public void onTouch(TouchEvent event) {
		if (!contains(event.getX(), event.getY())) {
			return;
		}
		if (event.isDragging()) {
			scrollBy(event.getScrollDelta());
			if (Events.Tracker != null) {
				Events.Tracker.scheduleRedraw();
			}
		} else if (event.isTap()) {
			// Rows scrolled above the top end at or above the tap, so they never match. A tap
			// below the last row matches nothing.
			int y = top - scrollOffset;
			for (int i = 0; i < getRowCount(); i++) {
				int rowHeight = getRowHeight(i);
				if (event.getY() < y + rowHeight) {
					onRowClick(i, event.getX() - left, event.getY() - y);
					return;
				}
				y += rowHeight;
			}
		}
	}
}
