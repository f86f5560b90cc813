package app.games;

/**
 * Whether the device configuration (screen size or orientation) has changed since the views
 * were built; views that cache sizes rebuild them while it is set.
 */
public abstract class ConfigState {
	/**
	 * One static flag for the whole process, shared by every view.
	 */
	public static boolean changed;
}
