package app.puzzle;

import app.game.view.GamePuzzleView;
import app.screen.BaseScreen2;

/**
 * Lets the player pick the dictionary a word is saved to, when the puzzle view has none yet.
 */
public interface DictionaryChooser {

	/**
	 * Opens the choice over returnTo; the pick goes to view, and the player returns to returnTo.
	 */
	public void show(BaseScreen2 returnTo, GamePuzzleView view);
}
