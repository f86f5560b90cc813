/*
 * Line pattern for Paint.setLineStyle; DASHED is its only value.
 */
package app.graphics;

public enum LineStyle {
   DASHED
}
