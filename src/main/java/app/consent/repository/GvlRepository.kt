/*
 * Parses the bundled vendor list into TcConsentData, turning vendors, purposes, special features
 * and stacks each into a map under their JSON keys, and special purposes and features into plain
 * items. fetch ignores its id, reads the same file on every call and keeps the result, which
 * vendorList hands out until the next fetch. forEachEntry walks every section and passes over any
 * key whose value is not an object.
 */
package app.consent.repository

import android.content.Context
import app.model.GvlItem
import app.model.Purpose
import app.model.SpecialFeature
import app.model.Stack
import app.model.TcConsentData
import app.model.Vendor
import org.json.JSONObject
import stylesheet.getIntList

/** The Global Vendor List, read from the bundled vendor_list.json (the IAB list's JSON shape). */
class GvlRepository(private val context: Context) {

    /**
     * Null until fetch has run, then the list parsed most recently.
     */
    private var loaded: TcConsentData? = null

    /** The bundled list stands in for the list of any id. */
    fun fetch(gvlId: Int): TcConsentData {
        // A missing or malformed file becomes an empty object, so every section is empty and both
        // version numbers read as 0.
        val json = LocalData.json(context, "vendor_list.json")
        val vendors = mutableMapOf<String, Vendor>()
        // overflow is null only when the overflow object is absent; an object without httpGetLimit
        // gives 0. Consent and legitimate-interest purposes are kept as mutable sets, the other id
        // lists as read-only sets.
        forEachEntry(json.optJSONObject("vendors")) { key, item ->
            vendors[key] = Vendor(
                id = item.optInt("id"),
                name = item.optString("name"),
                policyUrl = item.optString("policyUrl"),
                overflow = item.optJSONObject("overflow")?.optInt("httpGetLimit"),
                deviceStorageDisclosureUrl = if (item.has("deviceStorageDisclosureUrl")) item.optString("deviceStorageDisclosureUrl") else null,
                consentPurposes = item.getIntList("purposes").toMutableSet(),
                legitimateInterestPurposes = item.getIntList("legIntPurposes").toMutableSet(),
                flexiblePurposes = item.getIntList("flexiblePurposes").toSet(),
                specialPurposes = item.getIntList("specialPurposes").toSet(),
                features = item.getIntList("features").toSet(),
                specialFeatures = item.getIntList("specialFeatures").toSet(),
                purposeOverride = if (item.has("purposeOverride")) item.optInt("purposeOverride") else null
            )
        }
        // Purposes and special features carry the same four fields as the plain items but keep
        // their own types.
        val purposes = mutableMapOf<String, Purpose>()
        forEachEntry(json.optJSONObject("purposes")) { key, item ->
            purposes[key] = Purpose(item.optInt("id"), item.optString("name"), item.optString("description"), item.optString("descriptionLegal"))
        }
        val specialFeatures = mutableMapOf<String, SpecialFeature>()
        forEachEntry(json.optJSONObject("specialFeatures")) { key, item ->
            specialFeatures[key] = SpecialFeature(item.optInt("id"), item.optString("name"), item.optString("description"), item.optString("descriptionLegal"))
        }
        val stacks = mutableMapOf<String, Stack>()
        forEachEntry(json.optJSONObject("stacks")) { key, item ->
            stacks[key] = Stack(item.optInt("id"), item.optString("name"), item.getIntList("purposes"),
                item.getIntList("specialFeatures"))
        }
        val data = TcConsentData(
            vendorListVersion = json.optInt("vendorListVersion"),
            tcfPolicyVersion = json.optInt("tcfPolicyVersion"),
            vendors = vendors,
            purposes = purposes,
            specialPurposes = items(json.optJSONObject("specialPurposes")),
            features = items(json.optJSONObject("features")),
            specialFeatures = specialFeatures,
            publisherRestrictions = stacks
        )
        // Stored before returning so that later vendorList calls see this list.
        loaded = data
        return data
    }

    /** The list last fetched, or an empty one before the first fetch. */
    fun vendorList(): TcConsentData = loaded ?: TcConsentData(0, 0, mutableMapOf(), emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap())

    /**
     * Builds the plain id, name and description items used for special purposes and features.
     */
    private fun items(json: JSONObject?): Map<String, GvlItem> {
        val result = mutableMapOf<String, GvlItem>()
        forEachEntry(json) { key, item ->
            result[key] = GvlItem(item.optInt("id"), item.optString("name"), item.optString("description"), item.optString("descriptionLegal"))
        }
        return result
    }

    /**
     * A null section does nothing, and entries that are not objects are dropped without a report.
     */
    private fun forEachEntry(json: JSONObject?, action: (String, JSONObject) -> Unit) {
        if (json == null) return
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            json.optJSONObject(key)?.let { action(key, it) }
        }
    }
}
