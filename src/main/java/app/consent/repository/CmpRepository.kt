package app.consent.repository

import android.content.Context
import app.tcf.model.IabApprovedCmpList

/** The IAB's list of approved CMPs, read from the bundled cmp_list.json: CMP id to name. */
class CmpRepository(private val context: Context) {

    fun fetch(): IabApprovedCmpList {
        val json = LocalData.json(context, "cmp_list.json")
        val cmps = mutableMapOf<String, String>()
        val list = json.optJSONObject("cmps")
        if (list != null) {
            val keys = list.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // A CMP whose entry is not an object, or has no name, maps to an empty name.
                cmps[key] = list.optJSONObject(key)?.optString("name").orEmpty()
            }
        }
        // lastUpdated is null only when the key is absent; a value that is not a number gives 0.
        return IabApprovedCmpList(if (json.has("lastUpdated")) json.optLong("lastUpdated") else null, cmps)
    }
}
