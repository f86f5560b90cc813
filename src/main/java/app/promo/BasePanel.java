/*
 * Base for promo widgets that adds to Widget a dismissed flag, which it only stores and reports.
 */
package app.promo;

import app.ui.Widget;

public abstract class BasePanel extends Widget {
    private boolean dismissed = false;

    public BasePanel(Widget parent) {
        super(parent);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean value) {
        dismissed = value;
    }
}
