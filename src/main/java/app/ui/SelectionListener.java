package app.ui;

/**
 * Told when a ToggleItem is switched on or off; SelectionGroup passes on the new selection.
 */
public interface SelectionListener {
    /**
     * selected is the item's new state, for switching both on and off.
     */
    void onItemChanged(ToggleItem item, boolean selected);
}
