package app.res;

import app.codeword.R;

/**
 * The activity's content layouts; each one holds the main view (Ids.mainView).
 */
public abstract class Layouts {
    public static int main = R.layout.main;
    public static int popup = R.layout.popup;
    /**
     * Like the other layouts, this one must contain the view Ids.mainView.
     */
    public static int popupCached = R.layout.popup_cached;
}
