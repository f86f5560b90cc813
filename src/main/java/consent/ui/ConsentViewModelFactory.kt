/*
 * Builds a ConsentViewModel whose repositories, links and vendor id lists are all read from the
 * shared CmpManager state when the factory creates it.
 */
package consent.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lifecycle.CmpManager

class ConsentViewModelFactory : ViewModelProvider.Factory {
    /**
     * The requested modelClass is never checked and the result is cast unchecked to T, so only
     * requests for ConsentViewModel get a usable instance.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ConsentViewModel(
            tcModel = CmpManager.tcModel,
            consentRepository = CmpManager.consentRepository,
            translationsTextRepository = CmpManager.translationsRepository,
            initScreenCustomLinks = CmpManager.config.screen.links,
            vendorSpecialPurposeIds = CmpManager.config.vendor.specialPurposeIds,
            vendorFeaturesIds = CmpManager.config.vendor.featureIds,
            publisherStacksSelectedIds = CmpManager.config.vendor.stackIds,
            selectedIndex = CmpManager.config.vendor.selectedIndex
        ) as T
}
