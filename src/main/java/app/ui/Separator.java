package app.ui;

import app.graphics.Color;

/**
 * A plain widget used as a spacer or, with a background colour, as a divider line.
 */
public class Separator extends Widget {

    public Separator(Widget parent) {
        // Sets no background of its own, so it serves as a spacer.
        super(parent);
    }

    public Separator(Widget parent, Color color) {
        super(parent);
        setBackground(color);
    }
}
