/*
 * Wraps one WebView's glue provider so WebViewHelper can register a script listener. The glue
 * calls that listener by method name through an InvocationHandler, so ListenerHandler dispatches
 * on the name. For onPostMessage it turns the glue's raw message, ports and reply handler into a
 * ContentEntry, GluePort items and a GlueReply. It then passes them, with the WebView, the source
 * origin Uri and a boolean flag, to the ScriptHandler.
 */
package webview.internal;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webview.compat.ContentEntry;
import webview.compat.ContentItem;
import webview.compat.ScriptCallback;
import webview.compat.WebViewHelper;

/**
 * The calls WebViewHelper makes on one WebView's glue.
 */
public class ProviderAdapter {
    private final WebViewProviderBoundaryInterface provider;

    public ProviderAdapter(WebViewProviderBoundaryInterface provider) {
        this.provider = provider;
    }

    /**
     * Pages whose origin matches one of the origins see a script object named scriptId; what they
     * post through it reaches the handler.
     */
    public void addScript(String scriptId, String[] origins, WebViewHelper.ScriptHandler handler) {
        // Each registration wraps the handler in a new ListenerHandler, which the glue calls back
        // through.
        provider.addWebMessageListener(scriptId, origins, new ListenerHandler(handler));
    }

    /**
     * Answers the glue's calls on the listener, which it makes by method name.
     */
    private static final class ListenerHandler implements InvocationHandler {
        private final WebViewHelper.ScriptHandler handler;

        ListenerHandler(WebViewHelper.ScriptHandler handler) {
            this.handler = handler;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The glue may call any listener method, including Object's own, so every call is
            // dispatched by name.
            String name = method.getName();
            if (name.equals("onPostMessage")) {
                // args[1] is the glue's message handler; viewing it as WebMessageBoundaryInterface
                // exposes its data and ports.
                WebMessageBoundaryInterface message = (WebMessageBoundaryInterface)
                        GlueLoader.asBoundary(WebMessageBoundaryInterface.class, (InvocationHandler) args[1]);
                InvocationHandler[] ports = message.getPorts();
                // A null port array from the glue becomes an empty one, so the handler always
                // receives an array.
                ContentItem[] items = new ContentItem[ports == null ? 0 : ports.length];
                for (int i = 0; i < items.length; i++) {
                    items[i] = new GluePort(ports[i]);
                }
                // Arguments arrive in the order WebView, message, origin Uri, Boolean flag, reply
                // handler; the Boolean is unboxed here.
                handler.handle((WebView) args[0], new ContentEntry(message.getData(), items), (Uri) args[2],
                        ((Boolean) args[3]).booleanValue(), new GlueReply((InvocationHandler) args[4]));
                return null;
            }
            // Reports that the listener supports no extra features.
            if (name.equals("getSupportedFeatures")) {
                return new String[0];
            }
            // Object's methods are answered here so the listener acts as an ordinary object;
            // equality is identity with the proxy.
            if (name.equals("hashCode")) {
                return Integer.valueOf(System.identityHashCode(this));
            }
            if (name.equals("equals")) {
                return Boolean.valueOf(args[0] == proxy);
            }
            if (name.equals("toString")) {
                return "ScriptListener@" + Integer.toHexString(System.identityHashCode(this));
            }
            // Any other method name fails with its name rather than returning null.
            throw new UnsupportedOperationException(name);
        }
    }

    /**
     * A message port held by the glue.
     */
    private static final class GluePort extends ContentItem {
        private final InvocationHandler port;

        GluePort(InvocationHandler port) {
            this.port = port;
        }
    }

    private static final class GlueReply extends ScriptCallback {
        private final JsReplyProxyBoundaryInterface reply;

        GlueReply(InvocationHandler handler) {
            // The reply handler is wrapped once at construction, so each postMessage goes straight
            // to the glue's reply proxy.
            reply = (JsReplyProxyBoundaryInterface) GlueLoader.asBoundary(JsReplyProxyBoundaryInterface.class, handler);
        }

        @Override
        public void postMessage(String message) {
            reply.postMessage(message);
        }
    }
}
