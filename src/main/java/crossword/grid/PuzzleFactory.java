package crossword.grid;

import app.pack.PackEntry;
import app.pack.PackEntryFactory;

/**
 * Creates SizedPuzzle entries for packs.
 */
public class PuzzleFactory implements PackEntryFactory {

	@Override
	public PackEntry createPuzzle() {
		return new SizedPuzzle();
	}

}
