package app.game.view;

/**
 * Told when an entry of a grid view's menus is picked: menu 0 is the grid-size menu, menu 1 the
 * option menu.
 */
public interface Navigator {

    /**
     * menu is 0 for grid size or 1 for options; index is the picked entry.
     */
    public void onSizeChanged(int menu, int index);

    /**
     * Whether the next update must load a puzzle because none was loaded since the view was shown.
     */
    public boolean isReloadNeeded();
}
