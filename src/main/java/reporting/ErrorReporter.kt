package reporting

import android.util.Log
import app.consent3.ErrorReporterProvider
import errors.ErrorType

/** Logs the consent SDK's errors and passes them on to the app's consent listener. */
object ErrorReporter {

    fun log(
        type: ErrorType,
        tag: String = "Consent",
        message: String = "",
        target: ReportTarget = ReportTarget.CONSOLE_AND_CALLBACK,
        error: Throwable? = null
    ) {
        // Every error is logged, whatever the target.
        Log.w(tag, "$type $message", error)
        if (target == ReportTarget.CONSOLE_AND_CALLBACK) {
            // With no listener set, the error is only logged.
            ErrorReporterProvider.listener()?.onError(type)
        }
    }
}
