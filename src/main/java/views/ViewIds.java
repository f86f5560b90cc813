package views;

import app.codeword.R;

/**
 * View ids the ad code looks up.
 */
public abstract class ViewIds {
    /** The banner container (res/layout/banner_container.xml), a LinearLayout. */
    public static int bannerLayout = R.id.banner_layout;
}
