package app.ui;

/**
 * A widget that can be selected, such as a tab; SelectionGroup keeps at most one selected.
 */
public interface ToggleItem {
    /**
     * SelectionGroup uses this to keep at most one item selected.
     */
    void setSelected(boolean selected);

    /**
     * The item reports its changes to this listener through onItemChanged.
     */
    void setListener(SelectionListener listener);
}
