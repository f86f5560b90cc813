package app.game.view;

import app.ui.Widget;
import app.widget.Point;
import crossword.grid.GridSquare;

public abstract class BoardView extends Widget {
	protected int gridLeft;
	protected int gridTop;
	protected int cellWidth;
	protected int cellHeight;
	protected int marginLeft;
	protected int marginTop;

	public BoardView(Widget parent) {
		super(parent);
	}

	/**
	 * Returns the pixel center of a cell; with cellWidth 40, offsetX 10 and column 2, x is
	 * 2*40+10+20 = 110.
	 */
	public Point cellCenter(GridSquare cell) {
		int col = cell.column;
		int row = cell.row;
		int centerX = col * cellWidth + gridLeft;
		int centerY = row * cellHeight + gridTop;
		return new Point(centerX + cellWidth / 2, centerY + cellHeight / 2);
	}

	/**
	 * Columns and rows of the grid shown; 0 until a game is set.
	 */
	protected int columnCount;
	protected int rowCount;

	/**
	 * Set while the board is highlighted (pointed out by the tutorial): its letter cells are drawn
	 * over a white ground.
	 */
	private boolean highlighted;

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
