/*
 * Callbacks through which PackPurchaser reads and sets the selected pack and reports purchase and
 * download results to its page.
 */
package app.supporter;

import app.pack.PackItem;

public interface StoreNavigator {

    public void refreshCoins();
    public void onPurchaseFinished(PackItem pack, boolean useCoins);
    public PackItem getSelectedPack();
    public void goBack();
    void setSelectedPack(PackItem selectedPack);
    void onPurchaseComplete();

    void clearPending();
}
