/*
 * Builds ConsentViewModel instances for a ViewModelProvider, taking each dependency from
 * CmpManager or ErrorReporterProvider at creation time.
 */
package app.consent2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.consent3.ErrorReporterProvider
import app.lifecycle.CmpManager

/**
 * Factory for creating [ConsentViewModel].
 */
class ConsentViewModelFactory() : ViewModelProvider.Factory {
    /**
     * Returns a ConsentViewModel for any requested modelClass, cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments follow constructor order; listener and config may be null.
        return ConsentViewModel(
            CmpManager.sharedStorage(),
            ErrorReporterProvider.listener(),
            CmpManager.getScreenTexts(),
            ErrorReporterProvider.consentConfig(),
            CmpManager.tracking()
        ) as T
    }
}
