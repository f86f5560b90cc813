/*
 * One-row popup with a header, a title and a coin-balance ProgressPanel as footer; picking row 0
 * shows the same dialog again through the tracker and clears showIntro.
 */
package app.supporter;

import app.promo.OptionPopup;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.ui.ProgressPanel;
import app.ui.Widget;
import ads.core.LanguageIds;

/**
 * Single-option popup with a coin balance footer.
 */
public class PurchaseDialog extends OptionPopup {

    private ProgressPanel coinBalance;
    private boolean showIntro = true;

    public PurchaseDialog(Widget parent) {
        super(parent, 1, false, true, null);
        setHeaderIconSize(LanguageIds.PURCHASE_DIALOG_HEADER);
        setTitleId(LanguageIds.PURCHASE_DIALOG_TITLE);

        // The parent is cast to BaseScreen2 for the footer; StoreHolder passes null, which passes
        // the cast.
        coinBalance = new ProgressPanel((BaseScreen2)parent, true);

        setFooter(coinBalance);
        setListener(new OptionListener());
        setRowTextId(0, LanguageIds.PURCHASE_DIALOG_OPTION);
    }

    private class OptionListener implements OptionPopup.SelectionListener {
        @Override
        public void onSelect(int item) {
            if(item == 0) {
                Events.Tracker.showPopup(PurchaseDialog.this);
                showIntro = false;
            }
        }
    }
}
