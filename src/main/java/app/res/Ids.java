package app.res;

import app.codeword.R;

/**
 * View ids the activity looks up.
 */
public abstract class Ids {
    /**
     * Each layout in Layouts must contain a view with this id.
     */
    public static int mainView = R.id.mainView;
}
