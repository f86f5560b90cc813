package listview;

import ads.core.Colors;
import ads.core.Platform;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.ui.Widget;

/**
 * A vertically scrolling list of rows of varying height. Subclasses give the row count
 * (countPages), each row's height (itemWidth), draw the rows and handle a tap on one. A drag
 * scrolls the list; a tap picks the row under it.
 */
public abstract class ListWidget extends Widget {
	/** Space between two rows, in pixels. */
	protected int gap;
	/** How far the list is scrolled down, in pixels. */
	protected int scrollOffset;
	/** Fill behind the rows. */
	protected Paint listPaint;

	/**
	 * rowTops[i] is the top of row i within the content, and the last entry is the end after the
	 * final gap.
	 */
	private int[] rowTops = new int[0];
	private int contentHeight;
	private BaseScreen2 screen;
	private boolean dragging;

	public ListWidget(Widget parent) {
		super(parent);
		listPaint = Platform.instance.createPaint();
		listPaint.setStyle(PaintStyle.FILL);
		listPaint.setColor(Colors.background);
	}

	/** Number of rows. */
	public abstract int countPages();

	/** Height of a row. */
	public abstract int itemWidth(int index);

	/** Draws row index with its top at y. */
	public abstract void drawItems(Canvas canvas, int index, int y);

	/** A tap on row index at (x, y). */
	public abstract void onItemClick(int index, int x, int y);

	/** Called when the list's screen is left. */
	public void onBack() {
	}

	/** Recomputes the rows; called when the content changed. */
	public void onLayout() {
		updateLayout();
	}

	/** Called with the new size; the default recomputes the rows and keeps the scroll in range. */
	public void onResize(int width, int height) {
		updateLayout();
		scrollOffset = clampScroll(scrollOffset);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		onResize(width, height);
	}

	@Override
	public void onHide() {
		super.onHide();
		onBack();
	}

	/** Works out where each row starts from the current row heights. */
	public void updateLayout() {
		int count = countPages();
		// The extra entry marks the end, so rowAt can bound the last row.
		rowTops = new int[count + 1];
		int y = 0;
		for (int i = 0; i < count; i++) {
			rowTops[i] = y;
			y += itemWidth(i) + gap;
		}
		rowTops[count] = y;
		// The last gap is left out. Example: heights 20 and 30 with gap 5 give tops 0, 25, end 60
		// and height 55.
		contentHeight = count > 0 ? y - gap : 0;
	}

	/** Rows that fit in the list's height, at least one. */
	public int visibleCount() {
		int count = countPages();
		if (count == 0) {
			return 1;
		}
		// The first row's height stands for all rows.
		int rowHeight = itemWidth(0) + gap;
		// A row height of zero or less counts every row as visible.
		return rowHeight <= 0 ? count : Math.max(1, height / rowHeight);
	}

	/** Scrolls so that the row is at the top, as far as the content allows. */
	public void scrollTo(int row) {
		if (row < 0 || rowTops.length == 0) {
			scrollOffset = 0;
			return;
		}
		// A row past the end scrolls as far down as the content allows.
		scrollOffset = clampScroll(rowTops[Math.min(row, rowTops.length - 1)]);
	}

	private int clampScroll(int offset) {
		// Content shorter than the list gives max 0, so it never scrolls.
		int max = Math.max(0, contentHeight - height);
		return offset < 0 ? 0 : offset > max ? max : offset;
	}

	/** The screen to go back to, as set by setScreen. */
	public BaseScreen2 getParentScreen() {
		return screen;
	}

	public void setScreen(BaseScreen2 screen) {
		this.screen = screen;
	}

	/** The row at a y position in screen coordinates, or -1. */
	public int rowAt(int y) {
		int contentY = y - top + scrollOffset;
		// A position in the gap after a row belongs to that row, since each row spans up to the
		// next top.
		for (int i = 0; i + 1 < rowTops.length; i++) {
			if (contentY >= rowTops[i] && contentY < rowTops[i + 1]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.fillRect(left, top, width, height, listPaint);
		canvas.clipRect(left, top, width, height);
		// Also bounded by rowTops, in case the count grew since the last layout.
		int count = Math.min(countPages(), rowTops.length - 1);
		for (int i = 0; i < count; i++) {
			int y = top + rowTops[i] - scrollOffset;
			// Rows wholly above the top are skipped, and the first row below the bottom ends the
			// loop, as tops only grow.
			if (y + itemWidth(i) < top) {
				continue;
			}
			if (y > top + height) {
				break;
			}
			drawItems(canvas, i, y);
		}
		canvas.restoreClip();
	}

	@Override
	public void onTouch(TouchEvent event) {
		if (!isEnabled() || event.isConsumed()) {
			return;
		}
		if (event.isDown()) {
			// Only a press inside the list starts a drag or a tap.
			dragging = contains(event.getX(), event.getY());
		} else if (event.isDragging() && dragging) {
			int offset = clampScroll(scrollOffset - event.getScrollDelta());
			if (offset != scrollOffset) {
				scrollOffset = offset;
				Events.Tracker.invalidateView(this);
			}
		} else if (event.isRelease()) {
			boolean wasDragging = dragging;
			dragging = false;
			// A tap counts only if the press started inside and the release is inside too.
			if (wasDragging && event.isTap() && contains(event.getX(), event.getY())) {
				int row = rowAt(event.getY());
				if (row >= 0) {
					event.setConsumed(true);
					onItemClick(row, event.getX(), event.getY());
					Events.Tracker.invalidateView(this);
				}
			}
		}
	}
}
