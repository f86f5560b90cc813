package webview.internal;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

/**
 * The WebView package lookup that API 26 added to the framework.
 */
public class WebViewPackageLookup {
    private WebViewPackageLookup() {
    }

    public static PackageInfo getCurrentPackage() {
        // This method exists only from API 26, so the call may run only on API 26 or later.
        return WebView.getCurrentWebViewPackage();
    }
}
