/*
 * Callback taking a selection index; PopupBubble passes 0 or 1.
 */
package app.paging;

public interface SelectionListener
{
    void onSelect(int index);
}
