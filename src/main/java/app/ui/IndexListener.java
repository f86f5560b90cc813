/*
 * Callback that receives the newly chosen index when a choice changes.
 */
package app.ui;

public interface IndexListener {
	void onIndexChanged(int newIndex);
}
