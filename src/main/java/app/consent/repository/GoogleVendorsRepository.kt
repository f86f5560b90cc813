/*
 * Reads the bundled Google vendor file into a map from each top-level key to that vendor's id,
 * name, policy link and domains.
 */
package app.consent.repository

import android.content.Context
import app.tcf.model.GoogleVendorList
import app.tcf.model.VendorDetails

/** Google's additional-consent vendors, read from the bundled google_vendors.json. */
class GoogleVendorsRepository(private val context: Context) {

    fun fetch(): GoogleVendorList {
        val json = LocalData.json(context, "google_vendors.json")
        val vendors = mutableMapOf<String, VendorDetails>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // A value that is not a JSON object is skipped; a missing or malformed file comes back
            // from LocalData as an empty object, giving an empty list.
            val item = json.optJSONObject(key) ?: continue
            vendors[key] = VendorDetails(item.optInt("provider_id"), item.optString("provider_name"),
                item.optString("policy_url"), item.optString("domains"))
        }
        return GoogleVendorList(vendors)
    }
}
