package app.games;

/**
 * How a game's background is chosen: fixed once for the game, or dynamic, following the colour
 * scheme each time the game view is updated.
 */
public enum BackgroundMode {
	FIXED, DYNAMIC;

	/**
	 * Only DYNAMIC applies the colour scheme again at each view update.
	 */
	public boolean isDynamic() {
		return this == DYNAMIC;
	}
}
