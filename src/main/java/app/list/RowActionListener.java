package app.list;

import app.grid.GridRow;

/**
 * Told when the icon of an icon column is tapped: the row, the column's position in the header,
 * the row's index and the data the row keeps for that column.
 */
public interface RowActionListener {
	/**
	 * One listener serves every row of the column; row and rowIndex tell which row was tapped.
	 */
	void onRowAction(GridRow row, int columnIndex, int rowIndex, Object data);
}
