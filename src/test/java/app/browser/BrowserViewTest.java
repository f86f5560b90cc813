/*
 * Tests a BrowserView made on a plain activity: each setup finds its WebView as the last child of
 * the activity content and installs a client that records finished URLs and refuses wiktionary
 * links. One test checks that the view starts hidden and that the HTML, bounds and visibility
 * given to the BrowserView reach the WebView; the other calls the WebView's client directly and
 * checks the BrowserClient's answers.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page laid over the drawn screens: an Android WebView in the activity's content, placed
 * and shown by the screen that holds it, its links routed through the client.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {

    private BrowserView browser;
    private WebView webView;
    private String loaded;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        browser = new BrowserView(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Relies on the BrowserView having added its WebView as the newest child of the content in
        // its constructor.
        webView = (WebView) content.getChildAt(content.getChildCount() - 1);
        browser.setClient(new BrowserClient() {
            @Override
            public void onPageLoaded(BrowserView view, String url) {
                loaded = url;
            }

            @Override
            public boolean onNavigate(BrowserView view, String url) {
                return !url.contains("wiktionary");
            }
        });
    }

    @Test
    public void showsTheTextAtTheBoundsItIsGiven() {
        assertFalse(browser.isVisible());
        assertEquals(View.GONE, webView.getVisibility());

        browser.loadHtml("<html><body>a small red fruit</body></html>", null);
        browser.setBounds(10, 20, 300, 400);
        browser.setVisible(true);

        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("a small red fruit"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // Bounds 10, 20, 300, 400 become left margin 10, top margin 20, width 300 and height 400,
        // so the last two arguments are a size, not a right and bottom edge.
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void theClientDecidesWhichLinksAreFollowed() {
        // onNavigate returns false for the wiktionary URL, and the WebView client turns that into
        // true, which tells the WebView not to load the link itself; example.com gets the opposite
        // answer.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://en.wiktionary.org/wiki/apple"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/");
        assertEquals("https://example.com/", loaded);
    }
}
