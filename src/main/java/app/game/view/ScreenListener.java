/*
 * Told when a screen starts, stops, or an item is selected.
 */
package app.game.view;

public interface ScreenListener {

    public void onStart();

    public void onStop();

    public void onItemSelected(Object source, boolean isViewChange);
}
