/*
 * Persists consent and privacy values in the app's default SharedPreferences, keyed by StorageKey
 * entries used under the alias PreferenceKey. The typed readers fall back to false, 0, 0L or an
 * empty string when a key is absent, and each typed writer makes its own single-key edit.
 * saveConsentStrings passes a batch of strings through writeString and derives two hash entries
 * along the way. setUSPrivacyPreference packs a version and three choice codes into one privacy
 * string.
 */
package app.consent

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit
import app.consent.config.ConsentChoice as ConsentState
import app.consent.StorageKey as PreferenceKey
import app.util.HashUtils

open class ConsentStore(app: Application) {
    /**
     * Bound once at construction to the app's default preferences file, so every read and write in
     * this class uses the same store.
     */
    private var prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(app)

    fun readBoolean(preferenceKey: PreferenceKey): Boolean {
        return prefs.getBoolean(preferenceKey.key, false)

    }

    fun readInt(preferenceKey: PreferenceKey): Int {
        return prefs.getInt((preferenceKey.key), 0);
    }

    fun readLong(preferenceKey: PreferenceKey): Long {
        return prefs.getLong((preferenceKey.key), 0L);
    }

    /**
     * orEmpty turns a null from getString into an empty string, so callers never receive null
     * here.
     */
    fun readString(preferenceKey: PreferenceKey): String {
        return prefs.getString((preferenceKey.key), "").orEmpty()
    }

    fun saveConsentStrings(
        tcString: String,
        nonIabVendorConsents: String,
        nonIabVendorConsentsEncoded: String,
        nonIabVendorLegitimateInterests: String,
        googleVendorConsents: String,
        iabVendorConsents: String,
        vendorLegitimateInterests: String,
        purposeConsents: String,
        purposeLegitimateInterests: String,
        specialFeatureOptions: String,
        publisherRestrictions: String,
        publisherConsents: String,
        publisherLegitimateInterests: String,
        publisherCustomConsents: String,
        publisherCustomLegitimateInterests: String
    ) {
        // Core consent strings
        writeString(PreferenceKey.TC_STRING, tcString)

        // Non-IAB vendor consent-related keys
        writeString(PreferenceKey.NON_IAB_VENDOR_CONSENTS, nonIabVendorConsents)
        // The hash is taken of the encoded argument, not of nonIabVendorConsents, so the stored
        // plain string and the stored hash come from different inputs.
        writeString(PreferenceKey.NON_IAB_VENDOR_CONSENT_HASH, HashUtils.hash(nonIabVendorConsentsEncoded)
)
        writeString(PreferenceKey.NON_IAB_VENDOR_LEG_INTERESTS, nonIabVendorLegitimateInterests)
        // This must run after the hash write above, because it reads that new value back before
        // appending PORTAL_CONFIG_HASH, which is empty if it was never written; hashes "ab" and
        // "cd" give "abcd".
        writeString(PreferenceKey.OPTION_HASH, readString(PreferenceKey.NON_IAB_VENDOR_CONSENT_HASH) + readString(PreferenceKey.PORTAL_CONFIG_HASH))

        // IAB vendor consent strings
        writeString(PreferenceKey.ADDTL_CONSENT, googleVendorConsents)
        writeString(PreferenceKey.VENDOR_CONSENTS, iabVendorConsents)
        writeString(PreferenceKey.VENDOR_LEGITIMATE_INTERESTS, vendorLegitimateInterests)

        // Purpose strings
        writeString(PreferenceKey.PURPOSE_CONSENTS, purposeConsents)
        writeString(PreferenceKey.PURPOSE_LEGITIMATE_INTERESTS, purposeLegitimateInterests)

        // Special features and publisher-related strings
        writeString(PreferenceKey.SPECIAL_FEATURES_OPT_INS, specialFeatureOptions)
        writeString(PreferenceKey.PUBLISHER_RESTRICTIONS, publisherRestrictions)
        writeString(PreferenceKey.PUBLISHER_CONSENT, publisherConsents)
        writeString(PreferenceKey.PUBLISHER_LEGITIMATE_INTERESTS, publisherLegitimateInterests)
        writeString(PreferenceKey.PUBLISHER_CUSTOM_PURPOSES_CONSENTS, publisherCustomConsents)
        writeString(PreferenceKey.PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS, publisherCustomLegitimateInterests)
    }

    /**
     * The core-ktx edit block applies by default, so later reads see the value at once while the
     * disk write happens later; each writer call is a separate edit, not a batch.
     */
    fun writeBoolean(preferenceKey: PreferenceKey, value: Boolean) {
        prefs.edit {
            putBoolean(preferenceKey.key, value)
        }
    }

    fun writeInt(preferenceKey: PreferenceKey, value: Int) {
        prefs.edit { putInt(preferenceKey.key, value) }
    }

    fun writeLong(preferenceKey: PreferenceKey, value: Long) {
        prefs.edit { putLong(preferenceKey.key, value) }
    }

    fun writeString(preferenceKey: PreferenceKey, value: String) {
        prefs.edit { putString(preferenceKey.key, value) }
    }

    fun setUSPrivacyPreference(
        uspVersion: Int = 1,
        explicitNotice: ConsentState = ConsentState.YES,
        optOut: ConsentState,
        coveredTransaction: ConsentState
    ) {
        // The version is written as decimal text and each choice adds its code, so version 1 with
        // codes a, b and c gives "1abc"; a version of 10 or more adds a digit.
        val value = uspVersion.toString() + explicitNotice.code + optOut.code + coveredTransaction.code
        writeString(PreferenceKey.PRIVACY_STRING, value)
    }

    companion object
}
