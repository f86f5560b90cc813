package org.chromium.support_lib_boundary;

/**
 * The way back to the page frame that posted a message.
 */
public interface JsReplyProxyBoundaryInterface {
    /**
     * The message goes to the frame that posted the original message.
     */
    void postMessage(String message);
}
