/*
 * Builds ConsentViewModel from the state held by the CmpManager object, reading its model,
 * repositories, UI config and init-screen texts each time a view model is created.
 */
package app.consent.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lifecycle.CmpManager

class ConsentViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is not inspected; every call returns a ConsentViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val cmp = CmpManager
        @Suppress("UNCHECKED_CAST")
        return ConsentViewModel(
            tcModel = cmp.tcModel,
            portalConfigRepository = cmp.getPortalConfigRepository(),
            consentRepository = cmp.consentRepository,
            buttonsVisible = cmp.config.ui.isButtonsVisible,
            initScreen = cmp.getScreenTexts().initScreen,
            selectedIndex = cmp.config.ui.selectedIndex
        ) as T
    }
}
