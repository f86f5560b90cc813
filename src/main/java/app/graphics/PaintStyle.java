/*
 * Drawing style set on a Paint; DataGrid fills its row backgrounds with FILL.
 */
package app.graphics;

public enum PaintStyle {
   FILL, STROKE
}
