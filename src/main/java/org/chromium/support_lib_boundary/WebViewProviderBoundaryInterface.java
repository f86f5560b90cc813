package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

/**
 * One WebView as the WebView APK's support-library glue serves it. The glue finds each method by
 * this interface's name and the method's name, so both must stay as they are.
 */
public interface WebViewProviderBoundaryInterface {
    /**
     * The listener crosses as an InvocationHandler, and only pages matching allowedOriginRules
     * reach it.
     */
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);
}
