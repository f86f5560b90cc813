/*
 * Receives a new width and height when a size changes.
 */
package app.game.view;

public interface SizeListener {
	public void onSizeChanged(int w, int h);

}
