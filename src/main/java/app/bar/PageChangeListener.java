package app.bar;

/**
 * Told when a part of a page bar is tapped: its progress area, or one of its two labels (0 the
 * title, 1 the subtitle).
 */
public interface PageChangeListener {

	/**
	 * Not called once progress is 100 and a win listener is set.
	 */
	public void onTabSelected();

	public void onIndexSelected(int index);
}
