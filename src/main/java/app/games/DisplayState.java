package app.games;

/**
 * Display switches shared by the screens.
 */
public abstract class DisplayState {
	/**
	 * Set while the screen metrics change (a new size class or orientation), so screens reload
	 * their size-dependent metrics on the next layout.
	 */
	public static boolean layoutChanged;
}
