/*
 * Names the four sides: top, bottom, left and right.
 */
package crossword.grid;

public enum Side {
	TOP,
	BOTTOM,
	LEFT,
	RIGHT
}
