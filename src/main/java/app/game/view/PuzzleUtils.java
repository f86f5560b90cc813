/*
 * Checks a count: true only from 3 to 8 inclusive.
 */
package app.game.view;

public abstract class PuzzleUtils {

	public static boolean isInRange(int count) {
		if (count < 3 || count > 8) return false;
		return true;
	}

}
