package app.game.view;

import app.ui.Widget;
import app.widget.Point;
import crossword.grid.GridSquare;

public abstract class BoardView extends Widget {
	protected int offsetX;
	protected int offsetY;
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
		int centerX = col * cellWidth + offsetX;
		int centerY = row * cellHeight + offsetY;
		return new Point(centerX + cellWidth / 2, centerY + cellHeight / 2);
	}
}
