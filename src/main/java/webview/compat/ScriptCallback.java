package webview.compat;

/**
 * Replies to the page frame whose message a ScriptHandler received.
 */
public abstract class ScriptCallback {
    /**
     * The message goes back to the frame that sent the received message.
     */
    public abstract void postMessage(String message);
}
