package app.browser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web page shown over the drawn screens: an Android WebView laid over the activity's content at
 * the bounds of the widget that holds it. Pages come from HTML text or from a URL; the client
 * hears of loaded pages and decides which links are followed.
 */
public class BrowserView {
    private WebView webView;
    private BrowserClient client;
    private boolean visible;

    public BrowserView(Activity activity) {
        webView = new WebView(activity);
        webView.setWebViewClient(new Client());
        // Hidden until setVisible(true); GONE also takes no room in the layout.
        webView.setVisibility(View.GONE);
        // The activity's content view is a FrameLayout, which is why FrameLayout parameters are
        // used here and in setBounds.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Zero size, so it covers nothing until setBounds places it.
        content.addView(webView, new FrameLayout.LayoutParams(0, 0));
    }

    public void setClient(BrowserClient client) {
        this.client = client;
    }

    /**
     * Shows the HTML text; links in it are relative to baseUrl, which may be null.
     */
    public void loadHtml(String html, String baseUrl) {
        // With a null baseUrl, relative links in the text have nothing to resolve against.
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Places the page in pixels of the drawn screen, which fills the activity's content.
     */
    public void setBounds(int x, int y, int width, int height) {
        // The margins place the page inside the content frame, at the same pixels as the drawn
        // screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        webView.setLayoutParams(params);
    }

    public void setVisible(boolean visible) {
        // The requested state, kept apart from the view.
        this.visible = visible;
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The URL of the page shown, or null before any page.
     */
    public String getUrl() {
        return webView.getUrl();
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true stops the WebView from loading, so a false from onNavigate keeps the current
            // page; with no client every link is followed.
            return client != null && !client.onNavigate(BrowserView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer Android versions call this variant; both follow the same rule.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The WebView may report one page as finished more than once.
            if (client != null) {
                client.onPageLoaded(BrowserView.this, url);
            }
        }
    }
}
