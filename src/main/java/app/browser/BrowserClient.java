package app.browser;

/**
 * Told what a BrowserView does: a page has finished loading, or a link is about to be followed.
 */
public abstract class BrowserClient {

    public void onPageLoaded(BrowserView view, String url) {
    }

    /**
     * Returns true to let the browser follow the link, false to stay on the current page.
     */
    public boolean onNavigate(BrowserView view, String url) {
        // By default every link is followed in the same view.
        return true;
    }
}
