package app.grid;

import java.util.ArrayList;

/**
 * The columns of a DataGrid, in display order, with their widths.
 */
public class GridHeader {
	private ArrayList columns;

	public GridHeader(ArrayList columns) {
		this.columns = columns;
	}

	public ArrayList getColumns() {
		return columns;
	}

	/** Widths in the order of the columns; the grid scales them to its width. */
	public void setColumnWidths(int[] widths) {
		for (int i = 0; i < columns.size() && i < widths.length; i++) {
			((GridColumn)columns.get(i)).width = widths[i];
		}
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
