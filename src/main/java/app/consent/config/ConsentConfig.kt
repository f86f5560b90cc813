package app.consent.config

import consent.ui.CustomLink
import org.json.JSONObject
import stylesheet.getIntList
import stylesheet.getStringList

/**
 * The publisher's portal config: which vendors and purposes are shown, how GDPR and US privacy
 * apply, and the US-privacy texts. ConsentManager.applyPortalConfig copies a fetched config onto
 * the one every holder shares.
 */
class ConsentConfig(
    var vendorFilter: VendorFilter,
    var texts: PortalTexts,
    var purposeConfig: PurposeConfig,
    var vendor: VendorSettings,
    var ui: UiSettings,
    val screen: ScreenSettings,
    val secondaryTexts: SecondaryTexts
) {
    companion object {
        /** Missing sections and fields read as empty, zero or false. */
        fun fromJson(json: JSONObject): ConsentConfig {
            // A missing section becomes an empty object, so every read below falls back to its
            // default instead of failing.
            val filter = json.optJSONObject("vendorFilter") ?: JSONObject()
            val texts = json.optJSONObject("texts") ?: JSONObject()
            val purposes = json.optJSONObject("purposeConfig") ?: JSONObject()
            val vendor = json.optJSONObject("vendor") ?: JSONObject()
            val ui = json.optJSONObject("ui") ?: JSONObject()
            val screen = json.optJSONObject("screen") ?: JSONObject()
            val secondary = json.optJSONObject("secondaryTexts") ?: JSONObject()

            val customPurposes = mutableListOf<CustomPurpose>()
            // optJSONArray gives null when the key is missing or holds no array; the loop then
            // runs zero times.
            val customArray = purposes.optJSONArray("customPurposes")
            for (i in 0 until (customArray?.length() ?: 0)) {
                // getJSONObject throws JSONException when an element is not an object, and the
                // whole config then fails to parse.
                val item = customArray!!.getJSONObject(i)
                // An item without an id gets id 0.
                customPurposes.add(CustomPurpose(item.optInt("id"), item.getIntList("purposeIds"), item.getIntList("legIntIds")))
            }
            val links = mutableListOf<CustomLink>()
            val linkArray = screen.optJSONArray("links")
            for (i in 0 until (linkArray?.length() ?: 0)) {
                val item = linkArray!!.getJSONObject(i)
                // A missing label or url becomes the empty string.
                links.add(CustomLink(item.optString("label"), item.optString("url")))
            }
            // Defaults differ per field: publisherCc "AA", choiceLang "en", isButtonsVisible true,
            // other numbers 0 and other flags false. Each selectedIndex is null when its key is
            // absent, so a missing value is kept apart from a stored 0.
            return ConsentConfig(
                VendorFilter(filter.getIntList("allowedIds"), filter.getIntList("disallowedIds"), filter.getIntList("requiredIds")),
                PortalTexts(
                    gvlId = texts.optInt("gvlId"),
                    vendorListMaxAge = texts.optInt("vendorListMaxAge"),
                    purposeIds = texts.getIntList("purposeIds"),
                    flexiblePurposeIds = texts.getIntList("flexiblePurposeIds"),
                    specialFeatureIds = texts.getIntList("specialFeatureIds"),
                    consentOverrides = texts.getIntList("consentOverrides"),
                    legIntOverrides = texts.getIntList("legIntOverrides"),
                    publisherCc = texts.optString("publisherCc", "AA"),
                    googleEnabled = texts.optBoolean("googleEnabled"),
                    choiceLang = texts.optString("choiceLang", "en"),
                    gdprApplyMode = texts.optInt("gdprApplyMode"),
                    uspRegimes = texts.getStringList("uspRegimes"),
                    geoCountries = texts.getStringList("geoCountries"),
                    uspChoice = texts.optString("uspChoice"),
                    nonHashSeed = texts.optString("nonHashSeed"),
                    seedT = texts.optString("seedT"),
                    seedQ = texts.optString("seedQ"),
                    seedR = texts.optString("seedR"),
                    seedO = texts.optString("seedO"),
                    seedP = texts.optString("seedP"),
                    primaryTitle = texts.optString("primaryTitle"),
                    primaryBody = texts.optString("primaryBody"),
                    primaryFooter = texts.optString("primaryFooter"),
                    isOptedIn = texts.optBoolean("isOptedIn")
                ),
                PurposeConfig(customPurposes, purposes.optString("hashSource")),
                VendorSettings(vendor.getIntList("specialPurposeIds"), vendor.getIntList("featureIds"),
                    vendor.getIntList("stackIds"), if (vendor.has("selectedIndex")) vendor.optInt("selectedIndex") else null),
                UiSettings(ui.optBoolean("isButtonsVisible", true), if (ui.has("selectedIndex")) ui.optInt("selectedIndex") else null),
                ScreenSettings(links),
                SecondaryTexts(secondary.optString("title"), secondary.optString("body"), secondary.optString("footer"))
            )
        }
    }
}

/** Vendor ids to keep or drop; a leading 1 in allowedIds keeps every Google vendor, a leading -1 none. */
class VendorFilter(val allowedIds: List<Int>, val disallowedIds: List<Int>, val requiredIds: List<Int>)

/**
 * The portal settings and the US-privacy texts. gdprApplyMode holds a GdprApplyMode value; the
 * seeds feed the config hash, so changing one asks for consent again.
 */
class PortalTexts(
    val gvlId: Int,
    val vendorListMaxAge: Int,
    val purposeIds: List<Int>,
    val flexiblePurposeIds: List<Int>,
    val specialFeatureIds: List<Int>,
    val consentOverrides: List<Int>,
    val legIntOverrides: List<Int>,
    val publisherCc: String,
    val googleEnabled: Boolean,
    val choiceLang: String,
    val gdprApplyMode: Int,
    val uspRegimes: List<String>,
    val geoCountries: List<String>,
    val uspChoice: String,
    val nonHashSeed: String,
    val seedT: String,
    val seedQ: String,
    val seedR: String,
    val seedO: String,
    val seedP: String,
    val primaryTitle: String,
    val primaryBody: String,
    val primaryFooter: String,
    val isOptedIn: Boolean
)

/** A publisher purpose outside the IAB list, with the IAB purposes it stands for. */
class CustomPurpose(val id: Int, val purposeIds: List<Int>, val legIntIds: List<Int>)

/**
 * hashSource is empty when the config gives none.
 */
class PurposeConfig(val customPurposes: List<CustomPurpose>, val hashSource: String)

/** What the second layer lists: special purposes, features and the stacks chosen by the publisher. */
class VendorSettings(val specialPurposeIds: List<Int>, val featureIds: List<Int>, val stackIds: List<Int>, val selectedIndex: Int?)

/**
 * A null selectedIndex means no index is set, which is not the same as 0.
 */
class UiSettings(val isButtonsVisible: Boolean, val selectedIndex: Int?)

/**
 * The links keep the order of the config's array.
 */
class ScreenSettings(val links: List<CustomLink>)

/** Second texts of the US-privacy screen, shown after the primary ones when both are set. */
class SecondaryTexts(val title: String, val body: String, val footer: String)
