package app.consent2

import androidx.lifecycle.ViewModel
import app.consent.ConsentStore
import app.consent.StorageKey
import app.consent3.ConsentListener
import app.consent.config.ConsentChoice
import app.consent.config.ConsentConfig
import app.texts.ScreenTexts
import app.tracking.TrackingService
import core.Regulation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * ViewModel for privacy consent management.
 * Handles consent state, privacy preferences, and tracking.
 *
 * @property sharedStorage Store for consent preferences
 * @property listener Consent change callback listener
 * @property screenTexts Static text elements provider
 * @property consentConfig Consent text configuration (may be null)
 * @property tracking Service for tracking privacy interactions
 */
internal class ConsentViewModel(
    private val sharedStorage: ConsentStore,
    private val listener: ConsentListener?,
    private val screenTexts: ScreenTexts,
    private val consentConfig: ConsentConfig?,
    private val tracking: TrackingService,
) : ViewModel() {

    /**
     * Current privacy opt-in marker extracted from privacy string.
     */
    private val privacyMarker: String
        get() = sharedStorage.readString(StorageKey.PRIVACY_STRING)
            .let {
                // Takes only the character at index 2, e.g. "abcd" gives "c". A stored string that
                // is non-empty but shorter than three characters makes substring throw.
                if (it.isEmpty()) "" else it.substring(2,3)
            }

    /**
     * Primary title text, or empty when not configured.
     */
    val primaryTitle: String
        get() = consentConfig?.texts?.primaryTitle ?: ""

    /**
     * Secondary title text, or empty when not configured.
     */
    val secondaryTitle: String
        get() = consentConfig?.secondaryTexts?.title ?: ""

    /**
     * True only when both the secondary title and the primary title are non-empty.
     */
    val hasPrimaryTitle: Boolean
        get() = secondaryTitle.isNotEmpty() && consentConfig?.texts?.primaryTitle?.isNotEmpty() == true

    val firstLabel: String
        get() = screenTexts.firstLabel()

    /**
     * Checking for an empty list first avoids the NoSuchElementException that first() throws.
     */
    val firstOption: String
        get() = if (screenTexts.options().isNotEmpty()) screenTexts.options().first() else ""

    /**
     * A missing config or missing texts counts as opted out, as does an opt-in value that is false
     * or null.
     */
    val isOptedOut: Boolean
        get() = consentConfig?.texts?.isOptedIn != true

    /**
     * Primary body text, or empty when not configured.
     */
    val primaryBody: String
        get() = consentConfig?.texts?.primaryBody ?: ""

    /**
     * Secondary body text, or empty when not configured.
     */
    val secondaryBody: String
        get() = consentConfig?.secondaryTexts?.body ?: ""

    /**
     * True only when both the primary body and the secondary body are non-empty.
     */
    val hasSecondaryBody: Boolean
        get() = secondaryBody.isNotEmpty() && consentConfig?.texts?.primaryBody?.isNotEmpty() == true

    /**
     * Primary footer text, or empty when not configured.
     */
    val primaryFooter: String
        get() = consentConfig?.texts?.primaryFooter ?: ""

    /**
     * Secondary footer text, or empty when not configured.
     */
    val secondaryFooter: String
        get() = consentConfig?.secondaryTexts?.footer ?: ""

    val hasSecondaryFooter: Boolean
        get() = secondaryFooter.isNotEmpty() && consentConfig?.texts?.primaryFooter?.isNotEmpty() == true

    val lastLabel: String
        get() = screenTexts.lastLabel()

    /**
     * False whenever the marker differs from the YES storage value.
     */
    val isPrivacyOptedIn: Boolean
        get() = privacyMarker == ConsentChoice.YES.code
    /**
     * Saves the CCPA opt-out choice, notifies the listener and tracks the change.
     *
     * @param optOut true if user chose to opt out of data sharing
     */
    fun saveCcpaOptOut(optOut: Boolean) {
        val optOutState = ConsentChoice.fromBoolean(optOut)
        val saleState = ConsentChoice.fromValue(consentConfig?.texts?.uspChoice)
        // The store is written first, so the listener below reads the updated string.
        sharedStorage.setUSPrivacyPreference(optOut = optOutState, coveredTransaction = saleState)
        listener?.onPrivacyStringChanged(sharedStorage.readString(StorageKey.PRIVACY_STRING))
        // GlobalScope is not tied to this ViewModel, so tracking can still run after the screen is
        // cleared. It reads the privacy string again when it runs.
        GlobalScope.launch(Dispatchers.Default) {
            tracking.trackOptOut(
                optOut = optOut,
                uid = null,
                pv = null,
                privacyString = sharedStorage.readString(StorageKey.PRIVACY_STRING),
                regulation = Regulation.CCPA
            )
        }
    }
}
