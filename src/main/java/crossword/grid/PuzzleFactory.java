/*
 * Creates a fresh SizedPuzzle each time the pack asks for an item.
 */
package crossword.grid;

import app.pack.PackItem;
import app.pack.PackFactory;

public class PuzzleFactory implements PackFactory {

	@Override
	public PackItem create() {
		return new SizedPuzzle();
	}

}
