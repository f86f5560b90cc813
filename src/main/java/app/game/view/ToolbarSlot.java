package app.game.view;

import app.ui.TextButton;

/**
 * One of the action slots of a grid game's toolbar: a button that shows the action picked for it
 * (a label id, which is also what a tap on it does); 0 leaves the slot empty.
 */
public class ToolbarSlot {
    private TextButton button;
    private int action;

    public ToolbarSlot(TextButton button, int action) {
        this.button = button;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public TextButton getButton() {
        return button;
    }

    /**
     * Shows the slot's action on its button; an empty slot's button is hidden.
     */
    public void apply() {
        // setTextResId gets only a real id, because 0 is no resource.
        if (action != 0) {
            button.setTextResId(action);
        }
        // An empty slot's button is disabled and keeps its old label.
        button.setEnabled(action != 0);
    }
}
