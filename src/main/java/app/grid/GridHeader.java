package app.grid;

import app.graphics.Align;
import app.list.IconCell;
import java.util.ArrayList;

/**
 * The columns of a DataGrid, in display order, with their widths.
 */
public class GridHeader {
	/**
	 * The caller's list itself, so later changes to it reach the grid.
	 */
	private ArrayList columns;

	public GridHeader(ArrayList columns) {
		this.columns = columns;
	}

	public ArrayList getColumns() {
		return columns;
	}

	/** Widths in the order of the columns; the grid scales them to its width. */
	public void setColumnWidths(int[] widths) {
		// Surplus widths or columns are ignored; widths are relative parts that the grid scales,
		// not pixels.
		for (int i = 0; i < columns.size() && i < widths.length; i++) {
			((GridColumn)columns.get(i)).width = widths[i];
		}
	}

	/** Aligns the columns with these ids to the right (numbers). */
	public void setRightAligned(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			GridColumn column = getColumn(ids[i]);
			if (column != null) {
				column.align = Align.RIGHT;
			}
		}
	}

	/** Makes the column show the cell's icon in every row; a tap on it acts on the row. */
	public void setIconColumn(int id, IconCell cell) {
		GridColumn column = getColumn(id);
		if (column != null) {
			column.icon = cell;
		}
	}

	/** The position of the column with this id, or -1. */
	public int indexOf(int id) {
		// If ids repeat, the first column wins; getColumn follows the same rule.
		for (int i = 0; i < columns.size(); i++) {
			if (((GridColumn)columns.get(i)).id == id) {
				return i;
			}
		}
		return -1;
	}

	public GridColumn getColumn(int id) {
		for (int i = 0; i < columns.size(); i++) {
			GridColumn column = (GridColumn)columns.get(i);
			if (column.id == id) {
				return column;
			}
		}
		return null;
	}
}
