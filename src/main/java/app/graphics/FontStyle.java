/*
 * Font style a Paint draws text in; new paints use NORMAL.
 */
package app.graphics;

public enum FontStyle {
   NORMAL, BOLD, ITALIC
}
