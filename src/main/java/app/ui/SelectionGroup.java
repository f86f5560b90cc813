/*
 * Makes a set of toggle items behave like radio buttons: it becomes each item's listener, keeps at
 * most one item selected, and reports changes to an outer listener. The first item added starts
 * out selected.
 */
package app.ui;

import java.util.ArrayList;

public class SelectionGroup implements SelectionListener {

    private SelectionListener listener;
    private ToggleItem selected;
    private ArrayList items = new ArrayList();

    private boolean allowDeselect = false;

    public SelectionGroup(SelectionListener listener, ToggleItem[] items)
    {
        this.listener = listener;

        for (int a = 0; a < items.length; a++) {
            addItem(items[a]);
        }
    }

    @Override
    public void onItemChanged(ToggleItem widget, boolean selected)
    {
        // A tap on the selected item clears it only if deselection is allowed; otherwise the item
        // is switched back on and nobody is told.
        if (this.selected == widget) {

            if (allowDeselect) {

                this.selected.setSelected(false);
                this.selected = null;

                notifyListener();

            } else {
                this.selected.setSelected(true);
            }

        } else if (selected) {

            if (this.selected != null) {
                this.selected.setSelected(false);
            }

            this.selected = widget;
            this.selected.setSelected(true);

            notifyListener();
        }
    }

    public void addItem(ToggleItem item)
    {
        items.add(item);
        // Items join unselected, and the group's own choice of the first item keeps exactly one
        // item on.
        item.setSelected(false);
        item.setListener(this);

        if (selected == null) {

            selected = item;
            selected.setSelected(true);
        }
    }

    public void notifyListener()
    {
        if (listener != null) {
            // The outer listener gets the current item, with a flag saying whether anything is
            // selected; the item is null after a deselect.
            listener.onItemChanged(selected, selected != null);
        }
    }

    /**
     * Changes the selection in code without notifying the outer listener; null clears it.
     */
    public void select(ToggleItem item)
    {
        if (item == null) {

            if (selected != null) {
                selected.setSelected(false);
            }

        } else if (selected != item) {

            if (selected != null) {
                selected.setSelected(false);
            }

            item.setSelected(true);
        }

        selected = item;
    }

}
