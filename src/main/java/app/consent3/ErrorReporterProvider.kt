package app.consent3

import app.consent.config.ConsentConfig
import app.lifecycle.CmpManager
import reporting.ErrorReporter

/** Hands the SDK's parts the app's listener, the error reporter and the portal config. */
object ErrorReporterProvider {

    /**
     * Null until setListener is called; setting null removes the listener.
     */
    private var consentListener: ConsentListener? = null

    fun setListener(listener: ConsentListener?) {
        consentListener = listener
    }

    fun listener(): ConsentListener? = consentListener

    /**
     * Always the shared ErrorReporter object, never a new instance.
     */
    fun reporter(): ErrorReporter = ErrorReporter

    /** Null until CmpManager.init has loaded the config. */
    fun consentConfig(): ConsentConfig? = if (CmpManager.isInitialized()) CmpManager.config else null
}
