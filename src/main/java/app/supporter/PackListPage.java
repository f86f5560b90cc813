/*
 * Shows a scrollable single-column pack list: a PackListView sits in a ScrollPanel, which is the
 * only child of the Layout set as the current panel. The page is the view's parent and its
 * selection listener, so the view calls onPackSelected to be resized and scrolled. Releases inside
 * the scroll panel reach the view's onTap in content coordinates.
 */
package app.supporter;

import app.paging.Layout;
import app.quiz.ServerConnection;
import app.quiz.ShopNode;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.PanelScreen;
import app.ui.ScrollPanel;
import app.graphics.TouchEvent;

import java.util.ArrayList;

public class PackListPage extends PanelScreen implements PackListView.PackSelectionListener {

    private PackListView packListView;
    private ScrollPanel packCoinView;
    private Layout scrollView;

    private BaseScreen2 storeKeyHost;

    public PackListPage(BaseGameView host, String key, BaseScreen2 keyHost) {
        super(key, keyHost);

        layoutBottom();
        storeKeyHost = keyHost;
        ServerConnection store = host.getServer();
        setUserSession(host.getGameStore());
        packListView = new PackListView(host, this, store, this, null);
        packCoinView = new ScrollPanel(this);
        packCoinView.setContent(packListView);
        packCoinView.setImageName("shop_dv/leather_full.jpg");
        packCoinView.setDrawMode(1);

        scrollView = new Layout(this, true);
        scrollView.addChild(packCoinView, 100, 1);
        scrollView.arrange();

        setCurrentPanel(scrollView);
    }

    @Override
    public void onShow() {
        super.onShow();

        if(parentScreen != storeKeyHost) {
            setParent(storeKeyHost);
        }
    }

    @Override
    public void onHide() {
        // Marks the view so that its next setSize rebuilds the ownership state and goes back to
        // the first pack.
        packListView.setPendingRefresh(true);
        super.onHide();
    }

    public void showPacks(ShopNode menu, ArrayList list, int index) {
        packListView.setPacks(menu, list, index);
    }

    @Override
    public void onTouch(TouchEvent evt) {

        if (!packCoinView.isTouchInside(evt)) {
            super.onTouch(evt);
            return;
        }
        packCoinView.onTouch(evt);

        if(evt.isRelease()) {
            // Screen y becomes content y: a release at y 500 over a view whose top is 100,
            // scrolled by 300, hits y 700 in the list.
            int top = evt.getY() - packListView.getTop() + packCoinView.getScrollOffset();
            packListView.onTap(evt.getX() - packListView.getLeft(), top);
            packCoinView.updateContentSize();
        }
    }

    @Override
    public void onPackSelected(int selectedIndex, boolean requiresLayout) {

        if(requiresLayout) {
            packListView.setSize(width, height);
        }
        packCoinView.updateContentSize();
        // Scrolls so the selected pack's strip is at the top, one item span for each pack above
        // it.
        packCoinView.setScrollOffset(selectedIndex * packListView.getItemSpan());
    }
}
