package core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.CmpManager

/** Records the user's actions and choices on the consent screens in the local tracking record. */
object ConsentActions {

    /**
     * Records a finished action (its choices are already stored); the LiveData holds true, so the
     * screen that observes it closes.
     */
    fun action(action: ConsentAction, regulation: Regulation): LiveData<Boolean> {
        // Recorded as the action's name with the regulation's enum name, e.g. "acceptAll" with
        // "GDPR".
        CmpManager.tracking().track(action.actionName(), regulation.name)
        // A fresh LiveData already holding true, so an observer receives it as soon as it becomes
        // active.
        return MutableLiveData(true)
    }

    fun trackEvent(name: String, detail: String) {
        CmpManager.tracking().track(name, detail)
    }

    /** Records one item's choice, e.g. "purposes_3" = "false". */
    fun saveString(key: String, value: String) {
        CmpManager.tracking().track(key, value)
    }

    fun setConsentMode(regulation: Regulation, mode: Int) {
        // e.g. CCPA with mode 1 is recorded as "CCPA=1".
        CmpManager.tracking().track("consentMode", regulation.name + "=" + mode)
    }
}
