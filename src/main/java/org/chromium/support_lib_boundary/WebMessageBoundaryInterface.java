package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

/**
 * A message that a page posted to a listener, as the WebView APK's glue hands it over.
 */
public interface WebMessageBoundaryInterface {
    String getData();

    /**
     * Ports cross the boundary as InvocationHandler objects.
     */
    InvocationHandler[] getPorts();
}
