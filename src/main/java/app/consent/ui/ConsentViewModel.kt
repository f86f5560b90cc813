/*
 * Backs a consent screen by serving the texts of an InitScreen, a button-visibility flag and an
 * optional selected index, all fixed at construction. It turns the two bulk choices into a model
 * update, a repository commit and a GDPR action report, and it fetches the portal configuration in
 * viewModelScope before handing it to a caller-supplied function.
 */
package app.consent.ui

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.ConsentActions
import core.ConsentAction
import core.Regulation
import app.consent.config.InitScreen
import repository.ConsentRepository
import app.consent.repository.PortalConfigRepository
import app.consent.util.ProduceFunction
import app.tcf.model.TcModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConsentViewModel(
    private val tcModel: TcModel,
    private val portalConfigRepository: PortalConfigRepository,
    private val consentRepository: ConsentRepository,
    private val buttonsVisible: Boolean,
    private val initScreen: InitScreen,
    private val selectedIndex: Int?
) : ViewModel() {

    /**
     * The model call runs before the commit, so the commit sees the updated model; the function
     * returns whatever ConsentActions.action returns, because run yields its block's last value.
     */
    fun acceptAll() = tcModel.clearAll().run {
        consentRepository.commit()
        ConsentActions.action(ConsentAction.ACCEPT_ALL, Regulation.GDPR)
    }

    fun rejectAll() = tcModel.syncAll().run {
        consentRepository.commit()
        ConsentActions.action(ConsentAction.REJECT_ALL, Regulation.GDPR)
    }

    fun getTitle(): String = initScreen.title

    fun getDescription(): String = initScreen.description

    fun getAcceptText(): String = initScreen.acceptText

    fun getRejectText(): String = initScreen.rejectText

    /**
     * GONE removes the buttons from layout entirely, rather than leaving empty space as INVISIBLE
     * would.
     */
    fun getButtonsVisibility(): Int =
        if (buttonsVisible) View.VISIBLE
        else View.GONE

    fun getSettingsText(): String = initScreen.settingsText

    fun getLearnMoreText(): String = initScreen.learnMoreText

    fun getFooterText(): String = initScreen.footerText

    // Loads the portal configuration and hands it to the callback.
    fun submitResult(result: ProduceFunction) {
        // The callback runs on the main thread and never fires if the ViewModel is cleared before
        // the load finishes, because viewModelScope is cancelled then.
        viewModelScope.launch(Dispatchers.Main) {
            result(portalConfigRepository.getPortalConfig())
        }
    }

    fun getCloseText(): String = initScreen.closeText

    fun getSelectedIndex(): Int? = selectedIndex
}
