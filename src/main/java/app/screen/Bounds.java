/*
 * Position and size of a rectangular area, read through four getters.
 */
package app.screen;

public interface Bounds {
	int getX();
    int getY();

    int getHeight();
    int getWidth();
}
