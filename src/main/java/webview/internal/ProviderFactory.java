package webview.internal;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * What the installed WebView's support-library glue offers: its features, and the glue for one
 * WebView.
 */
public interface ProviderFactory {
    /**
     * Throws UnsupportedOperationException when no glue was loaded.
     */
    WebViewProviderBoundaryInterface createWebView(WebView webView);

    /**
     * Returns an empty array when there is no glue.
     */
    String[] getWebViewFeatures();
}
