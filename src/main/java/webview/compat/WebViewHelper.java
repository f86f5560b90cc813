/*
 * Static helpers over the WebView support library boundary. addScript checks feature support,
 * wraps the WebView in a ProviderAdapter built from GlueLoader's factory, and forwards the script
 * with its origins as an array. getPackageInfo finds the active WebView package by whichever route
 * the device's API level allows.
 */
package webview.compat;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;

import webview.internal.FeatureSupport;
import webview.internal.GlueLoader;
import webview.internal.ProviderAdapter;
import webview.internal.ProviderFactory;
import webview.internal.WebViewPackageLookup;

public abstract class WebViewHelper {
    private static final Uri emptyUri = Uri.parse("");
    private static final Uri wildcardUri = Uri.parse("*");

    public interface NoOpListener {
    }

    public interface ScriptHandler {
        /**
         * Passed through addScript to the provider adapter; its handle method may throw
         * JSONException.
         */
        void handle(WebView view, ContentEntry content, Uri committedPageUri, boolean requestedAll, ScriptCallback coreFeature) throws JSONException;
    }

    public static void addScript(WebView webView, String scriptId, Set originSet, final ScriptHandler coreFeature) {
        if (!FeatureSupport.SCRIPT_LISTENER.isSupported()) {
            // Throws before any provider is created when the running WebView lacks the script
            // listener feature.
            throw FeatureSupport.unsupportedException();
        }

        ProviderAdapter adapter = createProviderAdapter(webView);
        // The set's elements must be Strings, or toArray fails with ArrayStoreException.
        String[] origins = (String[]) originSet.toArray(new String[0]);

        adapter.addScript(scriptId, origins, coreFeature);
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        ProviderFactory glue = getProviderFactory();

        return glue.createWebView(webView);
    }

    public static PackageInfo getPackageInfo() {
        int version = Build.VERSION.SDK_INT;

        // Below API 21 there is no lookup and null is returned; 26 and above use the direct
        // lookup.
        if (version < 21) {
            return null;
        } else if (version >= 26) {
            return WebViewPackageLookup.getCurrentPackage();
        }

        // Any reflection failure is swallowed and yields null, the same result as an unsupported
        // level.
        try {
            return loadPackageInfoReflectively();
        } catch (ClassNotFoundException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (NoSuchMethodException ex) {
        }

        return null;
    }

    private static ProviderFactory getProviderFactory() {
        ProviderFactory adapter = GlueLoader.getFactory();

        return adapter;
    }

    private static PackageInfo loadPackageInfoReflectively() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Used on API levels 21 to 25, where the direct lookup is not available.
        Class<?> webviewFactoryClass =
                Class.forName("android.webkit.WebViewFactory");

        Method getLoadedPackageInfoMethod =
                webviewFactoryClass.getMethod("getLoadedPackageInfo");

        // Invoked with a null receiver because getLoadedPackageInfo is called as a static method.
        return (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
    }

    private static ProviderAdapter createProviderAdapter(WebView webView) {
        // A new ProviderAdapter is built on each call; nothing here is kept per WebView.
        return new ProviderAdapter(createProvider(webView));
    }
}
