package app.grid;

import java.util.HashMap;

/**
 * One row of a DataGrid: a text per column id, and a sort key that defaults to the text.
 */
public class GridRow {
	protected DataGrid grid;
	private HashMap cells = new HashMap();
	private HashMap sortKeys = new HashMap();

	public GridRow(DataGrid grid) {
		this.grid = grid;
	}

	public void setCell(int columnId, String text) {
		cells.put(Integer.valueOf(columnId), text);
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

	public String getCell(int columnId) {
		String text = (String)cells.get(Integer.valueOf(columnId));
		return text == null ? "" : text;
	}

	/**
	 * Orders two rows by a column: numbers before texts, numbers by value, texts ignoring case.
	 */
	public int compareTo(GridRow other, int columnId) {
		Object a = sortKey(columnId);
		Object b = other.sortKey(columnId);
		if (a instanceof Integer && b instanceof Integer) {
			return ((Integer)a).compareTo((Integer)b);
		}
		if (a instanceof Integer) {
			return -1;
		}
		if (b instanceof Integer) {
			return 1;
		}
		return ((String)a).compareToIgnoreCase((String)b);
	}

	private Object sortKey(int columnId) {
		Object key = sortKeys.get(Integer.valueOf(columnId));
		return key != null ? key : getCell(columnId);
	}
}
