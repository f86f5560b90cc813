package app.tcf.model

import app.lifecycle.CmpManager
import app.model.TcConsentData
import app.model.Vendor
import errors.ErrorType
import reporting.ErrorReporter
import reporting.ReportTarget
import java.util.Locale

/**
 * Holds the TCF consent values together with the vendor list they refer to.
 *
 */
class TcModel(gvl: TcConsentData?) {

    /**
     * Property to populate the TC Consent data, updates the [TcStringEncoder]
     */
    var vendorList: TcConsentData? = gvl
        set(value) {
            // Only assignments after construction pass through this setter; the initial list
            // reaches the encoder through its constructor.
            field = value
            tcStringEncoder.setTcData(value)
        }

    internal var created = 0L

    internal var updated = 0L

    /**
     * Default true
     */
    internal var gdprApplies: Boolean = true

    /**
     * Whether the CMP will provide service-specific or global consent. Default = True
     */
    internal var serviceSpecific: Boolean = true

    /**
     * Whether the CMP maintains a list of non-standard stacks. Default = False
     */
    internal var nonStandardStacks: Boolean = false

    /**
     * Whether Purpose One has been disclosed in a conforming manner. Default = False
     */
    internal var purposeOneTreatment: Boolean = false

    /**
     * Two-letter country code of the publisher. Values that are not ISO country codes are reported and ignored.
     * Default:"AA"
     */
    internal var publisherCountryCode: String = "AA"
        set(value) {
            // The check and the stored value both use the default-locale upper case, so "de" is
            // stored as "DE". An invalid code keeps the previous value and is logged, not thrown.
            if (Locale.getISOCountries().contains(value.uppercase(Locale.getDefault()))) {

                field = value.uppercase(Locale.getDefault())

            } else {

                TcModelError("publisherCountryCode", value).also {

                    ErrorReporter.log(ErrorType.TC_MODEL_PROPERTY_ERROR, TAG, it.message ?: "",
                        ReportTarget.CONSOLE_AND_CALLBACK, it)
                }
            }
        }

    /**
     * Screen number to display to the user upon presentation of dialog
     *
     * Default: 2
     */
    internal var defaultScreen: Int = 2

    /**
     * Negative values are reported and ignored
     */
    internal var consentScreen: Int = 0
        set(value) {

            // Zero is accepted; a negative value keeps the previous one and is only logged.
            if (value > -1) {

                field = value
            }
            else {

                TcModelError("consentScreen", "$value").also { error ->

                    ErrorReporter.log(ErrorType.TC_MODEL_PROPERTY_ERROR, TAG, error.message ?: "",
                        ReportTarget.CONSOLE_AND_CALLBACK, error)
                }
            }
        }

    /**
     * Taken from [vendorList] when it provides one, negative values are reported
     *
     * Default: 2
     */
    internal var policyVersion: Int = 2
        get() = vendorList?.tcfPolicyVersion ?: field
        set(value) {

            // Unlike cmpId, the value is stored even when negative and then reported.
            field = value

            if (value < 0) {

                TcModelError("policyVersion", "$value").also { error ->
                    ErrorReporter.log(ErrorType.TC_MODEL_PROPERTY_ERROR, TAG, error.message ?: "", ReportTarget.CONSOLE_AND_CALLBACK, error)
                }
            }
        }

    /**
     * Default "EN"
     */
    internal var consentLanguage: String = "EN"

    /**
     * CMP id, negative values are reported and ignored. Default: 10
     */
    internal var cmpId: Int = 10
        set(value) {

            if (value > -1) {

                field = value
            }
            else {

                TcModelError("cmpId", "$value").also { error ->
                    ErrorReporter.log(ErrorType.TC_MODEL_PROPERTY_ERROR, TAG, error.message ?: "", ReportTarget.CONSOLE_AND_CALLBACK, error)
                }
            }
        }

    /**
     * CMP version, negative values are reported and ignored. Default:2021
     */
    internal var cmpVersion: Int = 2021
        set(value) {

            if (value > -1) {

                field = value
            }
            else {

                TcModelError("cmpVersion", "$value").also { error ->
                    ErrorReporter.log(ErrorType.TC_MODEL_PROPERTY_ERROR, TAG, error.message ?: "", ReportTarget.CONSOLE_AND_CALLBACK, error)
                }
            }
        }

    /**
     * Taken from [vendorList] when it provides one, negative values are reported
     *
     */
    internal var vendorListVersion: Int = 0
        get() = vendorList?.vendorListVersion ?: field
        set(value) {

            field = value

            if (value < 0) {

                TcModelError("vendorListVersion", "$value").also { error ->
                    ErrorReporter.log(ErrorType.TC_MODEL_PROPERTY_ERROR, TAG, error.message ?: "", ReportTarget.CONSOLE_AND_CALLBACK, error)
                }
            }
        }

    internal var dataBits = 0

    /** Special Features opt-ins */
    internal var specialFeatureOptIns: BitField = BitField()

    internal var purposeConsents: BitField = BitField()

    internal var purposeLegitimateInterests: BitField = BitField()

    /** Vendor ids for which the legitimate interest for processing has been indicated */
    internal var vendorLegitimateInterests: BitField = BitField()

    internal var publisherLegitimateInterests: BitField = BitField()

    internal var publisherRestrictions: BitField = BitField()

    internal var publisherPurposes: BitField = BitField()

    internal var vendorsDisclosed: BitField = BitField()

    internal var vendorsAllowed: BitField = BitField()

    internal var vendorIds: MutableSet<Int> = mutableSetOf()

    /** Vendor ids for which consent has been given */
    internal var vendorConsents: BitField = BitField()

    internal var specialFeatureConsents: BitField = BitField()

    internal var legitimateInterestPurposes: BitField = BitField()

    internal var googleVendorConsents: BitField = BitField()

    internal var vendorConsentsBitfield: BitField = BitField()

    internal var vendorLegitimateInterestsBits: BitField = BitField()

    internal var specialFeatureOptInsBits: BitField = BitField()

    /**
     * Declared after vendorList, so the constructor's list is already assigned here; placed above
     * it, this would receive null.
     */
    internal var tcStringEncoder = TcStringEncoder(vendorList)

    /**
     * Clears purpose [BitField], sync for Legitimate Interest option and sync for SpecialFeatures
     */
    fun clearAll() {

        // Neither sync reads a field cleared in this method, so their position among the clears
        // does not change the result. vendorConsents and specialFeatureConsents are synced
        // here, never cleared.
        clearGoogleVendorConsents()
        syncLegitimateOptIns()

        clearPurposeConsents()
        clearPurposeLegitimateInterests()

        clearSpecialFeatureOptIns()
        syncSpecialFeatureConsents()

        clearLegitimateInterestPurposes()
        clearVendorConsentsBitfield()
    }

    /** Clears googleVendorConsents */
    fun clearGoogleVendorConsents() {

        googleVendorConsents.clear()
    }

    /** Clears legitimateInterestPurposes */
    fun clearLegitimateInterestPurposes() {

        legitimateInterestPurposes.clear()
    }

    /** Clears vendor bit field */
    fun clearVendorConsentsBitfield() {

        vendorConsentsBitfield.clear()
    }

    /** Clears property */
    fun clearPurposeConsents() {

        purposeConsents.clear()
    }

    /** Clears property */
    fun clearPurposeLegitimateInterests() {

        purposeLegitimateInterests.clear()
    }

    /** Clears property */
    fun clearSpecialFeatureOptIns() {

        specialFeatureOptIns.clear()
    }

    /**
     * Sets the specialFeatureConsents entries whose vendor has consent purposes
     */
    fun syncSpecialFeatureConsents(){

        // Only keys already present are visited, so a vendor without an entry is never added; a
        // key whose vendor is absent from vendorList is left unchanged.
        specialFeatureConsents.forEachEntry{ key, value ->

            vendorList?.vendors?.get(key.toString())?.let{ vendor ->

                vendor.takeIf { hasConsentPurposes(it) }?.let {

                    specialFeatureConsents.add(key)
                }
            }
        }
    }

    /**
     * Sets the specialFeatureConsents entries whose vendor has only flexible purposes
     */
    fun syncLegitimateInterestOnly(){

        // A vendor qualifies only with no legitimate-interest and no consent purposes, and at
        // least one flexible purpose.
        specialFeatureConsents.forEachEntry{ key, _ ->

            vendorList?.vendors?.let { map: MutableMap<String, Vendor> ->
                map[key.toString()]?.let { vendor ->

                    vendor.takeIf { !hasLegitimateInterestPurposes(it) && !hasConsentPurposes(it) && hasFlexiblePurposes(it) }?.let { _->

                        specialFeatureConsents.add(key)
                    }
                }
            }
        }
    }

    /**
     * Sets the vendorConsents entries whose vendor has legitimate interest purposes
     */
    fun syncLegitimateOptIns(){

        vendorConsents.forEachEntry{ key, _ ->

            vendorList?.vendors?.let { map: MutableMap<String, Vendor> ->

                map[key.toString()]?.let { vendor: Vendor ->

                    vendor.takeIf { hasLegitimateInterestPurposes(it) }?.let {

                        vendorConsents.add(key)
                    }
                }
            }
        }
    }

    /**
     * Removes the vendorConsents entries whose vendor has legitimate interest purposes
     */
    fun syncVendorOptIns(){

        // Same vendor test as syncLegitimateOptIns, but the matching key is removed instead of
        // added.
        vendorConsents.forEachEntry{ key, _ ->

            vendorList?.vendors?.let { map: MutableMap<String, Vendor> ->
                map[key.toString()]?.let { vendor: Vendor ->

                    vendor.takeIf { hasLegitimateInterestPurposes(it) }?.let {

                        vendorConsents.remove(key)
                    }
                }
            }
        }
    }

    /**
     * Synchs property to itself, when updated
     */
    fun syncGoogleVendorConsents() {

        googleVendorConsents.sync()
    }

    /**
     * Synchs property to itself, when updated
     */
    fun syncLegitimateInterestPurposes() {

        legitimateInterestPurposes.sync()
    }

    /**
     * Synchs property to itself, when updated
     */
    fun syncPurposeConsents() {

        purposeConsents.sync()
    }

    /**
     * Synchs property to itself, when updated
     */
    fun syncSpecialFeatureOptIns() {

        specialFeatureOptIns.sync()
    }

    /**
     * Runs the syncs for opt ins, consents, purposes and legitimate interests, and clears purpose legitimate interests
     *
     */
    fun syncAll() {

        // syncVendorOptIns runs first, so consents of vendors with legitimate-interest purposes are
        // dropped before the other syncs. purposeLegitimateInterests is cleared on every call.
        syncVendorOptIns()
        syncSpecialFeatureConsents()

        syncGoogleVendorConsents()
        syncLegitimateInterestPurposes()

        syncSpecialFeatureOptIns()
        syncPurposeConsents()

        clearPurposeLegitimateInterests()
        syncLegitimateInterestOnly()
    }

    /**
     * Checks Vendor purpose against vendorlist and returns [Boolean] indicating that check
     *
     * @param[vendor] [Vendor] to check in the vendor list
     * @return [Boolean] indicating if consent purpose has been assigned
     */
    fun hasConsentPurposes(vendor: Vendor): Boolean {

        // Purpose ids come from the list in CmpManager's store, not from this model's vendorList,
        // so the two can differ. A vendor with no purposes gives false.
        val purposeIds = CmpManager.gvlStore().vendorList().consentPurposeIds()

        return vendor.consentPurposes.any { purposeIds.contains(it) }
    }

    /**
     * Checks Vendor purpose against vendorlist and returns [Boolean] indicating that check
     *
     * @param[vendor] [Vendor] to check in the vendor list
     * @return [Boolean] indicating if legitimate interest purpose has been assigned
     */
    fun hasLegitimateInterestPurposes(vendor: Vendor): Boolean {

        val purposeIds = CmpManager.gvlStore().vendorList().legIntPurposeIds()

        return vendor.legitimateInterestPurposes.any { purposeIds.contains(it) }
    }

    /**
     * Checks Vendor purpose against vendorlist and returns [Boolean] indicating that check
     *
     * @param[vendor] [Vendor] to check in the vendor list
     * @return [Boolean] indicating if flexible purpose has been assigned
     */
    fun hasFlexiblePurposes(vendor: Vendor): Boolean {

        val purposeIds = CmpManager.gvlStore().vendorList().flexiblePurposeIds()

        return vendor.flexiblePurposes.any { purposeIds.contains(it) }
    }

    /**
     * Equality depends only on vendorList, so two models with different consent bits but the same
     * list compare equal.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is TcModel) return false

        if (vendorList != other.vendorList) return false

        return true
    }

    /**
     * Hash code based on [vendorList], matching [equals]
     *
     * @return [Int] hash code
     */
    override fun hashCode(): Int {

        // Null lists hash to 0, which keeps this consistent with equals, where two null lists are
        // equal.
        return vendorList?.hashCode() ?: 0
    }

    /**
     * @return [String] with class name and [vendorList]
     */
    override fun toString(): String {

        return "TCModel(gvl=${vendorList})"
    }

    public companion object {

        /**
         * Used as the log tag for every property validation error.
         */
        private val TAG = TcModel::class.java.name
    }
}
