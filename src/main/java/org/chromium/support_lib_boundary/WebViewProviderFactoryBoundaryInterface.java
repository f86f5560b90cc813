package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

/**
 * Entry point of the WebView APK's support-library glue: its features, and the glue for a WebView.
 */
public interface WebViewProviderFactoryBoundaryInterface {
    InvocationHandler createWebView(WebView webview);

    /**
     * Names of the features this WebView APK supports.
     */
    String[] getSupportedFeatures();
}
