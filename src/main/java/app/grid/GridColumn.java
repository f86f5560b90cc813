package app.grid;

import app.graphics.Align;
import app.list.IconCell;

/**
 * One column of a DataGrid: its id (a string id, whose text is the header unless a text is
 * given), alignment, kind (0 text, 1 number, 2 progress) and width.
 */
public class GridColumn {
	int id;
	String text;
	Align align;
	int kind;
	/**
	 * 0 means unset; DataGrid then treats it as one part of the width.
	 */
	int width;
	/**
	 * Kept apart from hidden so hiding for a mode does not lose what setColumnVisible chose;
	 * isShown needs both.
	 */
	boolean visible = true;
	boolean hidden;
	/** Set for a column that shows an icon in every row instead of text. */
	IconCell icon;
	private int displayMode;

	public GridColumn(int id, Align align, String text, int kind) {
		this.id = id;
		this.align = align;
		this.text = text;
		this.kind = kind;
	}

	public int getId() {
		return id;
	}

	/** The title given in place of a string id, or null. */
	public String getText() {
		return text;
	}

	/** Shown unless made invisible or hidden for the current mode. */
	public boolean isShown() {
		return visible && !hidden;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	/** How a progress column shows its cells: 2 the score, 5 the summary. */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}
}
