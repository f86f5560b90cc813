/*
 * Told when the keyboard shows or hides, with a secondary-view flag.
 */
package app.game.view;

public interface KeyboardListener {

    public void onKeyboardChanged(boolean keyboardVisible, boolean secondaryView);
}
