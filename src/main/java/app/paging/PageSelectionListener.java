/*
 * Callback that PagedContainer fires with the new current page once a swipe commits to it.
 */
package app.paging;

import app.ui.Widget;

public interface PageSelectionListener
{
    public void onPageSelected(Widget w);
}
