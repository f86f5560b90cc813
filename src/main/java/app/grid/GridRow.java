package app.grid;

import java.util.HashMap;

/**
 * One row of a DataGrid: a text per column id, and a sort key that defaults to the text.
 */
public class GridRow {
	protected DataGrid grid;
	private HashMap cells = new HashMap();
	private HashMap sortKeys = new HashMap();
	private HashMap datas = new HashMap();

	public GridRow(DataGrid grid) {
		this.grid = grid;
	}

	public void setCell(int columnId, String text) {
		cells.put(Integer.valueOf(columnId), text);
		// A plain cell drops any earlier sort key, so the column sorts by the new text.
		sortKeys.remove(Integer.valueOf(columnId));
	}

	public void setSortableCell(int columnId, String text, String sortKey) {
		cells.put(Integer.valueOf(columnId), text);
		sortKeys.put(Integer.valueOf(columnId), sortKey);
	}

	public void setSortableCell(int columnId, String text, int sortKey) {
		cells.put(Integer.valueOf(columnId), text);
		sortKeys.put(Integer.valueOf(columnId), Integer.valueOf(sortKey));
	}

	/**
	 * A cell with the data behind its text: a number sorts the column by value, and any data is
	 * what an icon column's action gets for this row.
	 */
	public void setCell(int columnId, String text, Object data) {
		cells.put(Integer.valueOf(columnId), text);
		datas.put(Integer.valueOf(columnId), data);
		// Only numbers and strings become sort keys; other data sorts by the text, since compareTo
		// treats every non-number key as a String.
		if (data instanceof Number || data instanceof String) {
			sortKeys.put(Integer.valueOf(columnId), data);
		} else {
			sortKeys.remove(Integer.valueOf(columnId));
		}
	}

	/** The data given with the cell, or null. */
	public Object getData(int columnId) {
		return datas.get(Integer.valueOf(columnId));
	}

	public String getCell(int columnId) {
		String text = (String)cells.get(Integer.valueOf(columnId));
		// Missing cells read as empty text, so drawing and sorting never see null.
		return text == null ? "" : text;
	}

	/**
	 * Orders two rows by a column: numbers before texts, numbers by value, texts ignoring case.
	 */
	public int compareTo(GridRow other, int columnId) {
		Object a = sortKey(columnId);
		Object b = other.sortKey(columnId);
		// Comparing as double handles mixed kinds of Number keys alike.
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
		}
		if (a instanceof Number) {
			return -1;
		}
		if (b instanceof Number) {
			return 1;
		}
		// Both keys are strings here: sortKey returns a stored string key or the cell text.
		return ((String)a).compareToIgnoreCase((String)b);
	}

	private Object sortKey(int columnId) {
		Object key = sortKeys.get(Integer.valueOf(columnId));
		return key != null ? key : getCell(columnId);
	}
}
