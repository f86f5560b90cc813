package app.tracking

import android.util.Log
import core.Regulation
import java.util.Collections

/**
 * The consent tracking record, kept on the device: each entry is "event: detail". Nothing is
 * sent anywhere.
 */
class TrackingService {

    /**
     * Synchronized so that track() can be called from any thread. Copying the list still needs a
     * lock on it, as records() takes.
     */
    private val records: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    fun track(event: String, detail: String) {
        records.add("$event: $detail")
        // The same entry also goes to the system log under the ConsentTracking tag.
        Log.d("ConsentTracking", "$event: $detail")
    }

    fun trackOptOut(optOut: Boolean, uid: String?, pv: String?, privacyString: String, regulation: Regulation) {
        // A null uid or pv is left out, not written as "null".
        track("optOut", "$regulation optOut=$optOut privacyString=$privacyString" +
            (if (uid != null) " uid=$uid" else "") + (if (pv != null) " pv=$pv" else ""))
    }

    /** A copy of the record, oldest first. */
    fun records(): List<String> = synchronized(records) { ArrayList(records) }
}
