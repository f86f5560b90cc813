package app.list;

import app.graphics.Canvas;
import app.ui.Widget;
import listview.ListWidget;

/**
 * A scrolling list whose rows all have the same height.
 */
public abstract class RowList extends ListWidget {
	/** Height of every row, set from getRowHeight at each layout. */
	protected int itemHeight;

	public RowList(Widget parent) {
		super(parent);
	}

	protected abstract int getItemCount();

	public abstract int getRowHeight();

	protected abstract void drawRow(Canvas canvas, int index, int y);

	/** Called with the list's new size; takes the row height and lays the rows out again. */
	public void onLayout(int width, int height) {
		// Read again at every layout, so a row height that depends on the current size follows it.
		itemHeight = getRowHeight();
		updateLayout();
	}

	@Override
	public void onResize(int width, int height) {
		// itemHeight is updated before ListWidget handles the resize, so any itemWidth() call it
		// makes gets the new height.
		onLayout(width, height);
		super.onResize(width, height);
	}

	@Override
	public int countPages() {
		// Each row counts as one ListWidget item.
		return getItemCount();
	}

	@Override
	public int itemWidth(int index) {
		// Every item's extent is the row height, whatever the index; 0 before the first layout.
		return itemHeight;
	}

	@Override
	public void drawItems(Canvas canvas, int index, int y) {
		drawRow(canvas, index, y);
	}

	/** Rows do nothing on a tap unless a subclass says otherwise. */
	@Override
	public void onItemClick(int index, int x, int y) {
	}
}
