/*
 * Finds the framework's WebView provider by reflection, loads the glue class through that
 * provider's class loader, and views the glue's factory handler through a boundary-interface
 * proxy. getFactory caches the result, so the lookup runs once per process. Any exception or
 * linkage error yields a factory that reports no features and refuses to create WebView glue.
 */
package webview.internal;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * Loads the support-library glue that the installed WebView APK ships. Where there is none (no
 * WebView, an older one, or a host without WebView), the factory supports no feature.
 */
public class GlueLoader {
    /**
     * Loaded through the provider's class loader rather than this app's, since the glue ships with
     * the WebView APK.
     */
    private static final String GLUE_CLASS = "org.chromium.support_lib_glue.SupportLibReflectionUtil";
    private static ProviderFactory factory;

    private GlueLoader() {
    }

    /**
     * Loaded once; later calls return the same factory.
     */
    public static synchronized ProviderFactory getFactory() {
        // Synchronizing on the class makes the null check and the load one step, so concurrent
        // first callers share one factory. A MissingGlueFactory is cached too, so a failed load is
        // not retried.
        if (factory == null) {
            factory = loadFactory();
        }
        return factory;
    }

    /**
     * Views a handler from the glue as the boundary interface, whose methods the glue finds by
     * name.
     */
    static Object asBoundary(Class boundary, InvocationHandler handler) {
        return Proxy.newProxyInstance(GlueLoader.class.getClassLoader(), new Class[]{boundary}, handler);
    }

    private static ProviderFactory loadFactory() {
        try {
            // getProvider is not public, so it is made accessible and invoked as a static method
            // with a null receiver.
            Method getProvider = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getProvider");
            getProvider.setAccessible(true);
            Object provider = getProvider.invoke(null);
            Class glue = Class.forName(GLUE_CLASS, false, provider.getClass().getClassLoader());
            InvocationHandler handler =
                    (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            return new GlueFactory((WebViewProviderFactoryBoundaryInterface)
                    asBoundary(WebViewProviderFactoryBoundaryInterface.class, handler));
        } catch (Exception e) {
            return new MissingGlueFactory();
        } catch (LinkageError e) {
            // LinkageError is not an Exception, so it needs its own catch for classes that fail to
            // load or link.
            return new MissingGlueFactory();
        }
    }

    private static final class GlueFactory implements ProviderFactory {
        private final WebViewProviderFactoryBoundaryInterface glue;
        private final String[] features;

        GlueFactory(WebViewProviderFactoryBoundaryInterface glue) {
            this.glue = glue;
            // The feature list is read once here, and the same array comes back on every
            // getWebViewFeatures call.
            this.features = glue.getSupportedFeatures();
        }

        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            // Each WebView gets its own glue handler from the factory, viewed through its own
            // proxy.
            return (WebViewProviderBoundaryInterface)
                    asBoundary(WebViewProviderBoundaryInterface.class, glue.createWebView(webView));
        }

        @Override
        public String[] getWebViewFeatures() {
            return features;
        }
    }

    private static final class MissingGlueFactory implements ProviderFactory {
        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            throw FeatureSupport.unsupportedException();
        }

        @Override
        public String[] getWebViewFeatures() {
            return new String[0];
        }
    }
}
