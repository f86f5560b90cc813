/*
 * Holds one list entry: a priority, an option array, a label, a width and an OfferSource handler
 * fixed at construction, plus a selected option index, a checked flag, a TextButton view and a
 * ChoiceMenu icon that callers attach later. The getters hand back the stored references, so the
 * options array is shared with whoever passed it in.
 */
package app.promo;

import app.ui.ChoiceMenu;
import app.ui.TextButton;

public class ListItem {
    private int index;
    private TextButton view;
    private ChoiceMenu icon;
    private boolean checked;
    private int priority;
    private int[] options;
    private String label;
    private int width;
    private OfferSource handler;

    public ListItem(int priority, int[] options, String label, int width, OfferSource handler) {
        this.priority = priority;
        this.options = options;
        this.label = label;
        this.width = width;
        this.handler = handler;
    }

    public TextButton getView() {
        return view;
    }

    public int getIndex() {
        return index;
    }

    public OfferSource getHandler() {
        return handler;
    }

    public String getLabel() {
        return label;
    }

    public int[] getOptions() {
        return options;
    }

    public ChoiceMenu getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setView(TextButton button) {
        view = button;
    }

    /**
     * Clamps the index into the options array rather than rejecting it. With three options, 5
     * becomes 2 and -4 becomes 0. Any positive value reads options.length, so options must be
     * non-null here.
     */
    public void setIndex(int idx) {
        if (idx <= 0) {
            idx = 0;
        } else if (idx >= options.length) {
            idx = options.length - 1;
        }

        index = idx;
    }

    public void setIcon(ChoiceMenu drawable) {
        icon = drawable;
    }

    public void setChecked(boolean flag) {
        checked = flag;
    }
}
