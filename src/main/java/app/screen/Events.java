/*
 * Shared static ScreenManager slot through which screens switch views and popups.
 */
package app.screen;

public abstract class Events {
	public static ScreenManager Tracker;	
}
