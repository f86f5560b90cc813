/*
 * Holds a fixed-length array of grid squares, each slot starting null.
 */
package crossword.grid;

import java.io.Serializable;

public class CellArray implements Serializable {
	
	public GridSquare[] cells;
	
	public CellArray(int length) {
		cells = new GridSquare[length];
	}
}
