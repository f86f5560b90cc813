package app.grid;

import ads.core.Colors;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.ui.Widget;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import app.graphics.Image;
import listview.ListWidget;

/**
 * A table: a header row with the column titles, then one row per GridRow. A tap on a title sorts
 * by that column (again to reverse); a tap on a row selects it, and a tap in the narrow mark strip
 * at the left adds it to or removes it from a multiple selection. The grid sorts the array given to
 * setRows in place, so indices stay those of the caller's array.
 */
public class DataGrid extends ListWidget {
	/** Height of the header and of each row. */
	protected int rowHeight;

	private GridHeader header;
	/**
	 * Never null: setRows replaces null with an empty array, so length checks need no null test.
	 */
	private GridRow[] rows = new GridRow[0];
	/** Selected rows, in selection order; the last is the current one. */
	private ArrayList selection = new ArrayList();
	/**
	 * -1 means unsorted, and sortRows then leaves the rows in the caller's order.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;
	/** Rows a tap may select: 0 none, else one current row. */
	private int selectable = 1;
	/** Whether the mark strip at the left lets several rows be selected. */
	private boolean markable = true;
	/** Space kept between a column's edge and its text, in pixels. */
	private int columnSpacing = 2;

	private Paint textPaint;
	private Paint headerPaint;
	private Paint fillPaint;

	public DataGrid(Widget parent) {
		super(parent);
		// Text sizes follow the row height: at 2 px per dp, 32 dp gives 64 px rows and 32 px text.
		rowHeight = Platform.instance.getConfig().dpToPx(32);
		textPaint = Platform.instance.createPaint();
		textPaint.setColor(Colors.text);
		textPaint.setVerticalAlign(Align.CENTER);
		textPaint.setTextSize(rowHeight / 2);
		headerPaint = Platform.instance.createPaint();
		headerPaint.setColor(Colors.title);
		headerPaint.setFontStyle(FontStyle.BOLD);
		headerPaint.setVerticalAlign(Align.CENTER);
		headerPaint.setTextSize(rowHeight / 2);
		fillPaint = Platform.instance.createPaint();
		fillPaint.setStyle(PaintStyle.FILL);
	}

	/** Adds a column description to a list that becomes a GridHeader. */
	public static void addColumn(ArrayList columns, int id, Align align, String text, int kind) {
		columns.add(new GridColumn(id, align, text, kind));
	}

	public GridHeader getHeader() {
		return header;
	}

	public void setHeader(GridHeader header) {
		this.header = header;
		updateLayout();
	}

	public GridColumn getColumn(int id) {
		return header == null ? null : header.getColumn(id);
	}

	public void setColumnVisible(int id, boolean visible) {
		GridColumn column = getColumn(id);
		if (column != null) {
			column.visible = visible;
		}
	}

	/** Hides the columns for the current mode, or shows them again. */
	public void setColumnsHidden(int[] ids, boolean hidden) {
		for (int i = 0; i < ids.length; i++) {
			GridColumn column = getColumn(ids[i]);
			if (column != null) {
				column.hidden = hidden;
			}
		}
	}

	/** Shows these rows, sorted by the current sort column; the selection is cleared. */
	public void setRows(GridRow[] rows) {
		this.rows = rows == null ? new GridRow[0] : rows;
		// Cleared before sorting, so sortRows does not remap indices that belonged to the previous
		// array.
		selection.clear();
		sortRows();
		updateLayout();
	}

	public void sortByColumn(int id, boolean ascending) {
		sortColumn = id;
		this.ascending = ascending;
		sortRows();
	}

	private void sortRows() {
		if (sortColumn == -1 || rows.length < 2) {
			return;
		}
		final int column = sortColumn;
		final boolean up = ascending;
		// Sorting indices into a copy, not the rows themselves, yields the old-to-new mapping that
		// keeps the selection on the same rows.
		final GridRow[] old = (GridRow[])rows.clone();
		Integer[] indices = new Integer[old.length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = Integer.valueOf(i);
		}
		// Arrays.sort on objects is stable, so rows with equal keys keep their current order.
		Arrays.sort(indices, new Comparator() {
			public int compare(Object a, Object b) {
				int order = old[((Integer)a).intValue()].compareTo(old[((Integer)b).intValue()], column);
				return up ? order : -order;
			}
		});
		int[] moved = new int[old.length];
		for (int i = 0; i < indices.length; i++) {
			rows[i] = old[indices[i].intValue()];
			// moved maps an old index to its new one: old row 3 sorted into place 0 gives moved[3]
			// = 0.
			moved[indices[i].intValue()] = i;
		}
		// The order of the selection is kept; only its indices change.
		for (int i = 0; i < selection.size(); i++) {
			selection.set(i, Integer.valueOf(moved[((Integer)selection.get(i)).intValue()]));
		}
	}

	/** Sorts again and redraws, after rows changed their cells. */
	public void refresh() {
		sortRows();
		updateLayout();
		app.screen.Events.Tracker.invalidateView(this);
	}

	/** Space between a column's edge and its text, in dp. */
	public void setColumnSpacing(int dp) {
		columnSpacing = Platform.instance.getConfig().dpToPx(dp);
		app.screen.Events.Tracker.invalidateView(this);
	}

	/**
	 * Whether a tap selects a row (rows 0 for never, 1 for one current row) and whether the mark
	 * strip at the left is there to select several rows; without it the columns take the whole
	 * width. The selection is cleared.
	 */
	public void setSelection(int rows, boolean markable) {
		selectable = rows;
		this.markable = markable;
		selection.clear();
		app.screen.Events.Tracker.invalidateView(this);
	}

	/** The current row, or -1. */
	public int getSelectedIndex() {
		return selection.isEmpty() ? -1 : ((Integer)selection.get(selection.size() - 1)).intValue();
	}

	public boolean isMultiSelect() {
		return selection.size() > 1;
	}

	public boolean isMarked(int index) {
		return selection.contains(Integer.valueOf(index));
	}

	public void selectRow(int index) {
		// Out-of-range indices are ignored.
		if (index >= 0 && index < rows.length) {
			// Removing first moves an already selected row to the end, making it current without a
			// duplicate.
			selection.remove(Integer.valueOf(index));
			selection.add(Integer.valueOf(index));
		}
	}

	public void unselectRow(int index) {
		selection.remove(Integer.valueOf(index));
	}

	public void clearSelection() {
		selection.clear();
	}

	/** Scrolls so the row is in view; the header is row 0 of the list. */
	public void scrollToRow(int index) {
		scrollTo(index + 1);
	}

	/**
	 * Called after a tap changed the selection: the column under the tap, the row now current and
	 * the row current before (-1 for none).
	 */
	public void onRowChanged(int columnId, int select, int highlight) {
	}

	@Override
	public int countPages() {
		// Without a header there are no items, not even rows; otherwise one item for the header
		// plus one per row.
		return header == null ? 0 : rows.length + 1;
	}

	@Override
	public int itemWidth(int index) {
		// Every item, the header included, has the same size, rowHeight.
		return rowHeight;
	}

	@Override
	public void drawItems(Canvas canvas, int index, int y) {
		paintRow(canvas, index, y);
	}

	/** Draws row i (0 the header, i the data row i - 1) with its top at t. */
	protected void paintRow(Canvas canvas, int i, int t) {
		// The current row gets SELECTION and other marked rows buttonSelected; unmarked data rows
		// get no fill.
		if (i > 0 && isMarked(i - 1)) {
			fillPaint.setColor(i - 1 == getSelectedIndex() ? Colors.SELECTION : Colors.buttonSelected);
			canvas.fillRect(left, t, width, rowHeight, fillPaint);
		} else if (i == 0) {
			fillPaint.setColor(Colors.barColor);
			canvas.fillRect(left, t, width, rowHeight, fillPaint);
		}
		// header is read without a null check; countPages reports no items while it is null.
		ArrayList columns = header.getColumns();
		int[] widths = shownWidths();
		// Columns start after the mark strip, which is 0 wide when rows cannot be marked.
		int x = left + markWidth();
		for (int c = 0; c < columns.size(); c++) {
			GridColumn column = (GridColumn)columns.get(c);
			if (!column.isShown()) {
				continue;
			}
			// Icon columns draw the icon only in data rows; the header row still shows the title.
			if (i > 0 && column.icon != null) {
				// The icon is three quarters of the row, centred: rowHeight 64 gives 48 px with 8
				// px above and below.
				int size = rowHeight * 3 / 4;
				Image image = column.icon.getImage(size);
				if (image != null) {
					canvas.drawImage(image, x + (widths[c] - size) / 2, t + (rowHeight - size) / 2);
				}
				// x advances even when there is no image, so later columns stay aligned.
				x += widths[c];
				continue;
			}
			String text;
			Paint paint;
			if (i == 0) {
				// A title text takes precedence over the string id.
				text = column.text != null ? column.text : Platform.instance.getString(column.id);
				paint = headerPaint;
			} else {
				text = rows[i - 1].getCell(column.id);
				paint = textPaint;
			}
			paint.setAlign(column.align);
			// Right-aligned text ends columnSpacing before the right edge, left-aligned text
			// starts columnSpacing after the left edge, centred text sits at the middle.
			int textX = column.align == Align.RIGHT ? x + widths[c] - columnSpacing : column.align == Align.CENTER ? x + widths[c] / 2 : x + columnSpacing;
			// The clip keeps long text out of the next column; every clipRect here is paired with
			// restoreClip.
			canvas.clipRect(x, t, widths[c], rowHeight);
			canvas.drawText(text == null ? "" : text, textX, t + rowHeight / 2, paint);
			canvas.restoreClip();
			x += widths[c];
		}
	}

	private int markWidth() {
		// The mark strip takes one twelfth of the width: 360 px gives 30 px.
		return markable ? width / 12 : 0;
	}

	/** The width of each column, 0 for the ones not shown, scaled to fill the grid. */
	private int[] shownWidths() {
		ArrayList columns = header.getColumns();
		int[] widths = new int[columns.size()];
		int total = 0;
		for (int c = 0; c < widths.length; c++) {
			GridColumn column = (GridColumn)columns.get(c);
			if (column.isShown()) {
				// A width of 0 or less counts as one part of the total.
				widths[c] = column.width > 0 ? column.width : 1;
				total += widths[c];
			}
		}
		int available = width - markWidth();
		for (int c = 0; c < widths.length && total > 0; c++) {
			// Parts are scaled to the space after the mark strip: parts 2 and 1 in 330 px give 220
			// and 110; integer division may leave a few pixels unused, and total 0 skips the loop.
			widths[c] = widths[c] * available / total;
		}
		return widths;
	}

	private int columnAt(int x) {
		ArrayList columns = header.getColumns();
		int[] widths = shownWidths();
		int start = left + markWidth();
		for (int c = 0; c < widths.length; c++) {
			// Columns not shown have width 0 and are skipped; a tap in the mark strip or past the
			// last column gives -1.
			if (widths[c] > 0 && x >= start && x < start + widths[c]) {
				return ((GridColumn)columns.get(c)).id;
			}
			start += widths[c];
		}
		return -1;
	}

	@Override
	public void onItemClick(int index, int x, int y) {
		int column = columnAt(x);
		if (index == 0) {
			if (column != -1) {
				// Tapping the sorted column again reverses it; any other column starts ascending.
				sortByColumn(column, column == sortColumn ? !ascending : true);
			}
			return;
		}
		int row = index - 1;
		GridColumn tapped = getColumn(column);
		if (tapped != null && tapped.icon != null) {
			if (tapped.icon.getListener() != null && row < rows.length) {
				// The listener gets the column's position in the header, not its id.
				tapped.icon.getListener().onRowAction(rows[row], header.indexOf(column), row, rows[row].getData(column));
			}
			app.screen.Events.Tracker.invalidateView(this);
			return;
		}
		// Icon taps act even when selection is off; only the selection below obeys selectable.
		if (selectable == 0) {
			return;
		}
		// Read before the selection changes, to report the previous current row.
		int previous = getSelectedIndex();
		// markWidth is 0 when rows cannot be marked, so then every tap replaces the selection; in
		// the strip a tap toggles the row and keeps the others.
		if (x < left + markWidth()) {
			if (isMarked(row)) {
				unselectRow(row);
			} else {
				selectRow(row);
			}
		} else {
			clearSelection();
			selectRow(row);
		}
		onRowChanged(column, getSelectedIndex(), previous);
	}
}
