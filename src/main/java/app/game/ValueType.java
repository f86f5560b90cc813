/*
 * Tags what a TypedValue holds: a string, a bitmap name or a generic color.
 */
package app.game;

public enum ValueType
{
	STRING,
	BITMAP_NAME,
	GENERIC_COLOR;
}
