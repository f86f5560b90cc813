package webview.compat;

/**
 * A message port that came with a page's message.
 */
public abstract class ContentItem {
}
