/*
 * Text anchors; as a vertical align, LEFT, RIGHT or DYNAMIC mean baseline.
 */
package app.graphics;

public enum Align {
   CENTER, LEFT, RIGHT, TOP, BOTTOM, DYNAMIC
}
