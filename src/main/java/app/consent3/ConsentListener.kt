package app.consent3

import errors.ErrorType

/** What the app hears from the consent SDK. */
interface ConsentListener {
    /**
     * Receives the new privacy string after each change.
     */
    fun onPrivacyStringChanged(privacyString: String)

    fun onError(type: ErrorType)
}
