package repository

import app.consent.ConsentStore
import app.consent.StorageKey
import app.consent.tcf.BitStringCodec
import app.consent.tcf.TcfConfig
import app.consent3.ConsentManager
import app.lifecycle.CmpManager
import app.lifecycle.Navigator
import app.tcf.model.AcStringCodec
import app.tcf.model.TcModel
import app.tcf.model.TcSection
import app.tcf.model.TcStringCodec
import errors.ErrorType
import reporting.ErrorReporter

/**
 * The consent the user gave: CmpManager's [TcModel] and its TC string. [commit] stores both, with
 * the IAB keys, in the default SharedPreferences.
 */
object ConsentRepository {

    private var model: TcModel? = null
    private var store: ConsentStore? = null
    private var manager: ConsentManager? = null
    private var reporter: ErrorReporter = ErrorReporter
    private var tcString = ""

    internal fun attach(model: TcModel, store: ConsentStore, manager: ConsentManager) {
        this.model = model
        this.store = store
        this.manager = manager
        // attach replaces the TC string with the stored one, dropping any string set earlier.
        tcString = store.readString(StorageKey.TC_STRING)
    }

    fun tcModel(): TcModel? = model

    /** Keeps the model in its encoded form, the TC string consentString returns. */
    fun setTcModel(encoded: String) {
        // This only keeps the string, and nothing is stored until commit.
        tcString = encoded
    }

    /** The TC string last encoded or stored; empty when there is none. */
    fun consentString(): String = tcString

    /**
     * Throws until attach has run.
     */
    fun cookieStorage(): ConsentStore = checkNotNull(store) { "CmpManager.init has not run" }

    fun cookieAccessor(): Navigator = CmpManager

    fun setErrorReporter(errorReporter: ErrorReporter) {
        reporter = errorReporter
    }

    /**
     * Encodes the model and stores the TC string, the IAB purpose, vendor and feature strings
     * (the same fields the TC string holds, see TcStringCodec), the additional-consent string of
     * the Google vendors consented to, and the CMP's own keys.
     */
    fun commit() {
        // Local copies, so the null checks hold for the rest of the function.
        val model = model
        val store = store
        // The listener hears CMP_NOT_READY, and nothing is stored.
        if (model == null || store == null) {
            reporter.log(ErrorType.CMP_NOT_READY, "ConsentRepository", "commit before CmpManager.init")
            return
        }
        // Every commit encodes the string again from the model, replacing any string set before.
        setTcModel(TcStringCodec.encode(model, TcfConfig(false, 2, listOf(TcSection.CORE))))
        val googleConsents = mutableSetOf<Int>()
        // Only vendors whose consent is true go into the additional-consent string.
        model.googleVendorConsents.forEachEntry { id, consent -> if (consent) googleConsents.add(id) }
        store.saveConsentStrings(
            tcString = tcString,
            nonIabVendorConsents = BitStringCodec.encode(model.legitimateInterestPurposes),
            nonIabVendorConsentsEncoded = model.legitimateInterestPurposes.toString(),
            nonIabVendorLegitimateInterests = BitStringCodec.encode(model.vendorConsentsBitfield),
            googleVendorConsents = AcStringCodec.encodeVendorIds(googleConsents),
            iabVendorConsents = BitStringCodec.encode(model.vendorConsents),
            vendorLegitimateInterests = BitStringCodec.encode(model.specialFeatureConsents),
            purposeConsents = BitStringCodec.encode(model.purposeConsents),
            purposeLegitimateInterests = BitStringCodec.encode(model.purposeLegitimateInterests),
            specialFeatureOptions = BitStringCodec.encode(model.specialFeatureOptIns),
            // The restrictions travel in the TC string; the per-purpose keys are not written.
            publisherRestrictions = "",
            publisherConsents = BitStringCodec.encode(model.publisherPurposes),
            publisherLegitimateInterests = BitStringCodec.encode(model.publisherLegitimateInterests),
            publisherCustomConsents = BitStringCodec.encode(model.legitimateInterestPurposes),
            publisherCustomLegitimateInterests = BitStringCodec.encode(model.vendorConsentsBitfield)
        )
        // Runs after the strings are saved, and a null manager skips it.
        manager?.updateCmpStorage()
    }
}
