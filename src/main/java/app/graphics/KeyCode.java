/*
 * The keys this enum can name: back and menu only.
 */
package app.graphics;

public enum KeyCode {
   BACK, MENU
}
