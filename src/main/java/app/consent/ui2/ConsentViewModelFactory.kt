/*
 * Creates a ConsentSwitchViewModel wired to CmpManager's TcModel and translations repository,
 * whatever model class is requested.
 */
package app.consent.ui2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lifecycle.CmpManager

class ConsentViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ConsentSwitchViewModel(CmpManager.tcModel, CmpManager.translationsRepository) as T
    }
}
