/*
 * Holds content as either a name or a byte payload plus an item array; kind records the form, 0
 * for name and 1 for bytes.
 */
package webview.compat;

import java.util.Objects;

public class ContentEntry {
    private final byte[] data;
    private final ContentItem[] items;
    private final int kind;
    private final String name;

    public ContentEntry(String contentName, ContentItem[] contentItems) {
        name = contentName;
        data = null;
        items = contentItems;
        kind = 0;
    }

    public String getName() {
        return name;
    }

    public ContentItem[] getItems() {
        return items;
    }

    public ContentEntry(byte[] data, ContentItem[] contentItems) {
        // Null data fails here with NullPointerException; the items array is stored as given.
        this.data = (byte[]) Objects.requireNonNull(data);
        name = null;
        items = contentItems;
        kind = 1;
    }
}
