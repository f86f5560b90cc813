/*
 * Loads, merges and persists TCF and US privacy consent state for a consent-management flow. The
 * suspend fetch methods pull vendor lists, portal config, translations, geo data and style sheets
 * on the IO dispatcher. The apply methods copy those results into the shared mutable TcModel and
 * ConsentConfig. applyGvl installs the vendor list that applyStoredConsents and
 * applyGoogleVendorList read, and they do nothing to it while it is null. updateCmpStorage and
 * isConsentNeeded compare the current model with the versions, hashes and strings kept in
 * ConsentStore to decide whether the user must be asked again.
 */
package app.consent3

import app.consent.ConsentStore
import app.consent.StorageKey
import app.consent.config.ConsentChoice
import app.consent.config.ConsentConfig
import app.consent.config.GdprApplyMode
import app.consent.config.PrivacyRegime
import app.consent.repository.ChoiceStyleSheetRepository
import app.consent.repository.CmpRepository
import app.consent.repository.GeoIpRepository
import app.consent.repository.GoogleVendorsRepository
import app.consent.repository.GvlRepository
import app.consent.repository.PortalConfigRepository
import app.consent.repository.TranslationsRepository
import app.consent.tcf.BitStringCodec
import app.geo.GdprGeoChecker
import app.geo.GeoInfo
import errors.ErrorType
import reporting.ErrorReporter
import app.model.TcConsentData
import app.model.Vendor
import app.tcf.model.AcStringCodec
import app.tcf.model.GoogleVendorList
import app.tcf.model.IabApprovedCmpList
import app.tcf.model.TcModel
import app.tcf.model.TcStringDecoder
import app.util.DateUtils
import app.util.HashUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no consent data of its own: tcModel and portalConfig are mutated in place, so other
 * holders of the same instances see every change.
 */
internal class ConsentManager(
    private val storage: ConsentStore,
    val tcModel: TcModel,
    val portalConfig: ConsentConfig,
    private val gvlRepository: GvlRepository,
    private val cmpRepository: CmpRepository,
    private val portalConfigRepository: PortalConfigRepository,
    private var translationsRepository: TranslationsRepository,
    private val geoIpRepository: GeoIpRepository,
    private val googleVendorsRepository: GoogleVendorsRepository,
    private val choiceStyleSheetRepository: ChoiceStyleSheetRepository,
) {
    var ready = false
    /**
     * Keeps -1 only until init runs; after that it holds the POLICY_VERSION that the last
     * updateCmpStorage persisted.
     */
    private var policyVersion = -1
    /**
     * While this is null, applyUspGeoCheck returns early and the IN_EU branch of isGdprApplicable
     * passes a null country code to GdprGeoChecker.
     */
    var geoInfo : GeoInfo? = null

    /**
     * Replaced wholesale by applyGoogleVendorList and then narrowed by filterGoogleVendors.
     */
    var googleVendorList = GoogleVendorList()
        private set

    /**
     * Looked up by tcModel.cmpId as a string in hasCmpIabEntry.
     */
    var cmpIab = IabApprovedCmpList()

    init {
        // Read once at construction, so isPolicyVersionChanged compares against the stored value,
        // not against later writes in the same session.
        policyVersion = storage.readInt(StorageKey.POLICY_VERSION)
    }

    /**
     * Falls back to the stored version while no vendor list is loaded. In that case the version
     * comparison in isVendorListStale is always true.
     */
    val vendorListVersion : Int
        get() = this.tcModel.vendorList?.vendorListVersion
            ?: storage.readInt(StorageKey.VENDOR_LIST_VERSION)

    val tcfPolicyVersion : Int
        get() = this.tcModel.vendorList?.tcfPolicyVersion
            ?: storage.readInt(StorageKey.TCF_POLICY_VERSION)

    /**
     * Returns true when fewer than vendorListMaxAge days have passed since the last update, or
     * when the current version is not newer than the stored one. Example: stored 50, current 51,
     * 10 days elapsed, max age 7 gives false.
     */
    private fun isVendorListStale(): Boolean {
        val days = DateUtils.daysBetween(
            storage.readLong(StorageKey.VENDOR_LIST_LAST_UPDATED),
            System.currentTimeMillis()
        )
        return days < portalConfig.texts.vendorListMaxAge || (vendorListVersion <=
            storage.readInt(StorageKey.VENDOR_LIST_VERSION))
    }

    private fun isHashUnchanged(): Boolean {
        // OPTION_HASH is written by updateHashes with this same concatenation, so the result stays
        // true until the config hash or the stored non-IAB hash changes.
        return (storage.readString(StorageKey.NON_IAB_VENDOR_CONSENT_HASH) + computePortalConfigHash() ==
            storage.readString(StorageKey.OPTION_HASH))
    }

    private fun isNonIabOnly(vendor: Vendor): Boolean {
        // Matches a vendor that declares features but no consent or legitimate-interest purposes.
        return vendor.consentPurposes.isEmpty() && vendor.legitimateInterestPurposes.isEmpty() &&
            vendor.features.isNotEmpty()
    }

    private fun applyAdditionalConsent() {
        // An empty stored string is skipped so the decoder never sees it.
        val data = storage.readString(StorageKey.ADDTL_CONSENT).takeIf { it.isNotEmpty() }
        if (data != null) {
            AcStringCodec.decodeVendorIds(data).forEach { vendorId ->
                tcModel.googleVendorConsents.add(vendorId.toInt())
            }
        }
    }

    private fun applyNonIabVendors() {
        // The guard checks only the consents key, and the leg-interests key is decoded under the
        // same condition.
        if (storage.readString(StorageKey.NON_IAB_VENDOR_CONSENTS).isNotEmpty()) {
            // The consents bit string is merged into legitimateInterestPurposes and the
            // leg-interests string into vendorConsentsBitfield.
            tcModel.legitimateInterestPurposes.addAll(
                BitStringCodec.decode(storage.readString(StorageKey.NON_IAB_VENDOR_CONSENTS))
            )
            tcModel.vendorConsentsBitfield.addAll(
                BitStringCodec.decode(storage.readString(StorageKey.NON_IAB_VENDOR_LEG_INTERESTS))
            )
        }
    }

    private fun applyTcString() {
        storage.readString(StorageKey.TC_STRING).takeIf { it.isNotEmpty() }?.let { tcString ->
            val decoded = TcStringDecoder.decode(tcString)
            tcModel.purposeConsents.addAll(decoded.purposeConsents)
            tcModel.purposeLegitimateInterests.apply { clear(); addAll(decoded.purposeLegitimateInterests) }
            tcModel.specialFeatureOptIns.addAll(decoded.specialFeatureOptIns)
            tcModel.vendorConsents.apply { clear(); addAll(decoded.vendorConsents) }
            tcModel.specialFeatureConsents.apply { clear(); addAll(decoded.specialFeatureConsents) }
        }
    }

    private fun applyVendorLegitimateInterests() {
        tcModel.vendorList?.vendors?.forEach {
            // Adds the vendor id to specialFeatureConsents when the vendor has legitimate-interest
            // purposes or is non-IAB only, and only if the id is not already there.
            if ((it.value.legitimateInterestPurposes.isNotEmpty() ||
                    isNonIabOnly(it.value)) &&
                !tcModel.specialFeatureConsents.contains(it.value.id)
            ) {
                tcModel.specialFeatureConsents.add(it.value.id)
            }
        }
    }

    private fun applyCustomPurposes() {
        portalConfig.purposeConfig.customPurposes.forEach {
            // The custom purpose id is toggled when any of its purposeIds is listed in
            // texts.purposeIds. An empty purposeIds set never matches.
            if (hasAnyListedId(it.purposeIds.toSet())) {
                tcModel.legitimateInterestPurposes.toggle(it.id)
            }
            if (it.legIntIds.isNotEmpty()) {
                tcModel.vendorConsentsBitfield.add(it.id)
            }
        }
    }

    private fun applyVendorConsents() {
        tcModel.vendorList?.vendors?.filter {
            // Vendors with a purposeOverride are left out of the default vendor consents.
            it.value.purposeOverride == null
        }?.forEach { entry ->
            if (!tcModel.vendorConsents.contains(entry.value.id)) {
                tcModel.vendorConsents.toggle(entry.value.id)
            }
        }
    }

    private fun applyPurposeConsents() {
        // Example: a vendor with consent purposes {1,3}, a custom purpose with purposeIds {4} and
        // texts.purposeIds {1,4} mark purposes 1 and 4 as consented.
        val consentPurposes = mutableSetOf<Int>()
        tcModel.vendorList?.vendors?.forEach { consentPurposes.addAll(it.value.consentPurposes) }
        portalConfig.purposeConfig.customPurposes.forEach { consentPurposes.addAll(it.purposeIds) }
        tcModel.vendorList?.purposes?.filter { purpose ->
            purpose.value.id in consentPurposes
        }?.filter { purpose ->
            purpose.value.id in portalConfig.texts.purposeIds
        }?.forEach {
            if (!tcModel.purposeConsents.contains(it.value.id)) {
                tcModel.purposeConsents.toggle(it.value.id)
            }
        }
    }

    private fun applyPurposeLegitimateInterests() {
        // Only purposes listed as flexible in the portal texts get a default legitimate interest.
        tcModel.vendorList?.purposes?.filter { purpose ->
            purpose.value.id in portalConfig.texts.flexiblePurposeIds
        }?.forEach {
            if (!tcModel.purposeLegitimateInterests.contains(it.value.id)) {
                tcModel.purposeLegitimateInterests.add(it.value.id)
            }
        }
    }

    private fun applySpecialFeatureOptIns() {
        // Collects the special features any vendor uses; a feature is opted in only if it is also
        // listed in texts.specialFeatureIds.
        val featureIds = mutableSetOf<Int>()
        tcModel.vendorList?.vendors?.forEach { entry ->
            featureIds.addAll(entry.value.specialFeatures)
        }

        tcModel.vendorList?.specialFeatures?.filter { specialFeature ->
            specialFeature.value.id in featureIds
        }?.filter { specialFeature ->
            specialFeature.value.id in portalConfig.texts.specialFeatureIds
        }?.forEach {
            if (!tcModel.specialFeatureOptIns.contains(it.value.id)) {
                tcModel.specialFeatureOptIns.toggle(it.value.id)
            }
        }
    }

    private fun updateVendorListVersion() {
        // The version and timestamp are written only when isVendorListStale is false, that is when
        // the max age has passed and the current version is newer than the stored one.
        if (!isVendorListStale()) {
            storage.writeInt(StorageKey.VENDOR_LIST_VERSION, vendorListVersion)
            storage.writeLong(StorageKey.VENDOR_LIST_LAST_UPDATED, System.currentTimeMillis())
        }
    }

    private fun updateHashes() {
        if (!isHashUnchanged()) {
            // The non-IAB hash is written only when empty, so the first value stays fixed. Changes
            // to the config hash alone therefore drive later mismatches.
            if (storage.readString(StorageKey.NON_IAB_VENDOR_CONSENT_HASH) == "") {
                storage.writeString(
                    StorageKey.NON_IAB_VENDOR_CONSENT_HASH,
                    HashUtils.hash(tcModel.legitimateInterestPurposes.toString()),
                )
            }
            storage.writeString(StorageKey.PORTAL_CONFIG_HASH, computePortalConfigHash())
            // Composed exactly as isHashUnchanged reads it, so an immediate recheck returns true.
            storage.writeString(
                StorageKey.OPTION_HASH,
                storage.readString(StorageKey.NON_IAB_VENDOR_CONSENT_HASH) + computePortalConfigHash()
            )
            storage.writeString(
                StorageKey.PORTAL_NON_HASH,
                portalConfig.texts.nonHashSeed.toString()
            )
        }
    }

    private fun applyPublisherCc() {
        tcModel.publisherCountryCode = portalConfig.texts.publisherCc
    }

    private fun filterGoogleVendors() {
        // An empty allowedIds list leaves the Google list untouched. Otherwise, example: [5,9]
        // keeps only vendors 5 and 9.
        val allowedGoogleVendors = this.portalConfig.vendorFilter.allowedIds
        // A leading 1 keeps every Google vendor, a leading -1 removes them all.
        if (allowedGoogleVendors.isNotEmpty() && allowedGoogleVendors.first() != 1) {
            if (allowedGoogleVendors.isNotEmpty() && allowedGoogleVendors.first() == -1) {
                this.googleVendorList.googleVendorsInfoList.clear()
            } else {
                this.googleVendorList.googleVendorsInfoList =
                    this.googleVendorList.googleVendorsInfoList.filter { vendorList ->
                        vendorList.value.id in allowedGoogleVendors
                    }.toMutableMap()
            }
        }
    }

    private fun applyVendorFlags() {
        tcModel.vendorList?.let { vendorlist ->
            vendorlist.vendors.forEach {
                // Mutates the vendor objects inside tcModel.vendorList. A flexible purpose listed
                // in both override sets ends as legitimate interest, because that check runs
                // second.
                it.value.flexiblePurposes.forEach { purpose ->
                    val purposeId = purpose.toInt()
                    if (purposeId in this.portalConfig.texts.consentOverrides) {
                        it.value.consentPurposes.add(purposeId)
                        it.value.legitimateInterestPurposes.remove(purposeId)
                    }
                    if (purposeId in this.portalConfig.texts.legIntOverrides) {
                        it.value.legitimateInterestPurposes.add(purposeId)
                        it.value.consentPurposes.remove(purposeId)
                    }
                }
            }
        }
    }

    private fun applyDisallowedVendors() {
        val filtered = this.portalConfig.vendorFilter.disallowedIds
        // Required vendors are applied only when no disallowed ids are configured.
        if (filtered.isNotEmpty()) {
            tcModel.vendorList?.vendors?.filter { vendorList ->
                vendorList.value.id !in filtered}?.let {
                tcModel.vendorList?.vendors = it.toMutableMap()
            }
        } else {
            applyRequiredVendors()
        }
    }

    private fun applyRequiredVendors() {
        val requiredVendors = this.portalConfig.vendorFilter.requiredIds
        if (requiredVendors.isNotEmpty()) {
            tcModel.vendorList?.vendors?.filter { vendorList ->
                vendorList.value.id in requiredVendors
            }?.let {
                tcModel.vendorList?.vendors = it.toMutableMap()
            }
        }
    }

    private fun computePortalConfigHash(): String {
        // Any change to these config fields changes the hash and makes isHashUnchanged false.
        return HashUtils.hash(
            portalConfig.purposeConfig.hashSource +
                portalConfig.texts.seedT + portalConfig.texts.nonHashSeed + portalConfig.texts.seedQ +
                portalConfig.texts.seedR + portalConfig.texts.seedO + portalConfig.texts.seedP
        )
    }

    private fun parseAddtlConsent(): Set<Int> {
        // Reads and decodes storage on every call, including once per Google vendor in
        // applyGoogleVendorList.
        return AcStringCodec.decodeVendorIds(storage.readString(StorageKey.ADDTL_CONSENT))
    }

    private fun hasAnyListedId(set: Set<Int>): Boolean {
        // An empty set returns false without scanning.
        return set.isNotEmpty() && set.any { it in portalConfig.texts.purposeIds }
    }

    private fun hasCmpIabEntry(): Boolean {
        return cmpIab.cmpInfoMap.containsKey(tcModel.cmpId.toString())
    }

    /**
     * Every fetch runs its repository call on the IO dispatcher and returns the repository result.
     */
    suspend fun fetchChoiceStyleSheet() = withContext(Dispatchers.IO) {
        choiceStyleSheetRepository.fetch()
    }

    suspend fun fetchGeoIp() = withContext(Dispatchers.IO) {
        geoIpRepository.fetch()
    }

    suspend fun fetchGoogleVendors() =
        if (portalConfig.texts.googleEnabled) {
            withContext(Dispatchers.IO) {
                googleVendorsRepository.fetch()
            }
        } else {
            GoogleVendorList()
        }

    suspend fun fetchTranslations() = withContext(Dispatchers.IO) {
        translationsRepository.fetch()
    }

    fun updateCmpStorage() {
        // Version and hash bookkeeping run first, because both read stored values that the rest of
        // this method does not touch.
        updateVendorListVersion()
        updateHashes()
        storage.writeInt(StorageKey.CMP_SDK_ID, tcModel.cmpId)
        storage.writeInt(StorageKey.CMP_SDK_VERSION, tcModel.cmpVersion)
        storage.writeInt(StorageKey.POLICY_VERSION, tcModel.policyVersion)
        storage.writeInt(StorageKey.GDPR_APPLIES, if (isGdprApplicable()) 1 else 0)
        storage.writeString(StorageKey.PUBLISHER_CC, portalConfig.texts.publisherCc)
        storage.writeInt(StorageKey.PURPOSE_ONE_TREATMENT, if (tcModel.purposeOneTreatment) 1 else 0)
        storage.writeInt(StorageKey.USE_NON_STANDARD_STACKS, if (tcModel.nonStandardStacks) 1 else 0)
    }

    fun applyUspGeoCheck() {
        val config = portalConfig.texts
        // An existing US privacy string is never overwritten.
        if (storage.readString(StorageKey.PRIVACY_STRING).isNotEmpty()) return
        val usRegimes = config.uspRegimes.contains(PrivacyRegime.USP.value)

        if (usRegimes) {
            val inUs = try {
                // With no geo data, nothing is written.
                val geo = geoInfo ?: return
                // Only the first two characters are compared, upper-cased. Example: a region code
                // "us-ca" is checked as "US". Codes shorter than two characters throw and are
                // caught below.
                config.geoCountries.contains(geo.countryCode.substring(0, 2).uppercase()) || config.geoCountries.contains(
                    geo.regionCode.substring(0, 2).uppercase()
                )
            } catch (e: StringIndexOutOfBoundsException) {
                ErrorReporter.log(ErrorType.GEO_IP_UNEXPECTED_ERROR)
                return
            }
            if (inUs) {
                // Only covered users get a preference written: opt-out set to NO and the
                // covered-transaction choice taken from uspChoice.
                storage.setUSPrivacyPreference(optOut = ConsentChoice.NO, coveredTransaction = ConsentChoice.fromValue(config.uspChoice))
            }
        }
    }

    /**
     * applyTcString clears purposeLegitimateInterests, vendorConsents and specialFeatureConsents
     * before refilling them, so a stored TC string replaces what the earlier steps added to those
     * sets. specialFeatureOptIns and purposeConsents are merged instead.
     */
    fun applyStoredConsents() {
        // These default steps read tcModel.vendorList, so applyGvl must run first. The stored
        // strings applied last then override or extend the defaults.
        applyVendorLegitimateInterests()
        applyVendorConsents()
        applyPurposeConsents()
        applyPurposeLegitimateInterests()
        applySpecialFeatureOptIns()
        applyCustomPurposes()
        applyTcString()
        applyAdditionalConsent()
        applyNonIabVendors()
    }

    fun isConsentNeeded(): Boolean {
        // Needs cached translations and portal config and GDPR to apply. Beyond that, any of these
        // triggers a prompt: an unknown CMP id, a vendor-list check returning false, changed
        // hashes, a changed policy version, or no stored TC string.
        return storage.readString(StorageKey.TRANSLATIONS_TEXT).isNotEmpty() &&
            storage.readString(StorageKey.PORTAL_CONFIG).isNotEmpty() &&
            isGdprApplicable() && (
            !hasCmpIabEntry() || !isVendorListStale() ||
                !isHashUnchanged() || isPolicyVersionChanged() ||
                storage.readString(StorageKey.TC_STRING).isEmpty())
    }

    fun applyGoogleVendorList(googleVendorList: GoogleVendorList) {
        this.googleVendorList = googleVendorList
        filterGoogleVendors()
        this.googleVendorList.googleVendorsInfoList.values.forEach {
            // A Google vendor is added only if it appears in the stored additional-consent string
            // and has a purpose listed in texts.purposeIds; otherwise its id is toggled.
            if (it.id in parseAddtlConsent() &&
                hasAnyListedId(it.toVendorModel().consentPurposes)
            ) {
                tcModel.googleVendorConsents.add(it.id)
            } else {
                tcModel.googleVendorConsents.toggle(it.id)
            }
        }
        // The IAB vendor filtering and flexible-purpose overrides run after the Google consents
        // are set.
        applyDisallowedVendors()
        applyVendorFlags()
    }

    fun applyPortalConfig(config: ConsentConfig) {
        // Fields are copied into the existing portalConfig instead of replacing it, because the
        // instance is a constructor value shared with others.
        portalConfig.vendorFilter = config.vendorFilter
        portalConfig.texts = config.texts
        portalConfig.purposeConfig = config.purposeConfig
        portalConfig.vendor = config.vendor
        portalConfig.ui = config.ui
        // The encoder receives the same override lists that applyVendorFlags reads from texts.
        tcModel.tcStringEncoder.apply {
            setConsentOverrides(config.texts.consentOverrides)
            setLegIntOverrides(config.texts.legIntOverrides)
        }

        translationsRepository.update(config)

        storage.writeBoolean(StorageKey.GOOGLE_ENABLED, config.texts.googleEnabled)
        storage.writeString(StorageKey.PORTAL_CHOICE_LANG, config.texts.choiceLang)
    }

    fun isGdprApplicable(): Boolean {
        val mode = portalConfig.texts.gdprApplyMode
        return when {
            // Any mode value other than ALWAYS or IN_EU returns false.
            mode == GdprApplyMode.ALWAYS.value -> true
            mode == GdprApplyMode.IN_EU.value -> GdprGeoChecker.isInEu(this.geoInfo?.countryCode)
            else -> false
        }
    }

    suspend fun fetchCmpConfig() = withContext(Dispatchers.IO) { cmpRepository.fetch() }

    fun isPolicyVersionChanged(): Boolean {
        // Compares the persisted policy version with the vendor list's TCF policy version, or with
        // the stored one when no list is loaded.
        return policyVersion != tcfPolicyVersion
    }

    suspend fun fetchGvl() =
        withContext(Dispatchers.IO) { gvlRepository.fetch(portalConfig.texts.gvlId) }

    fun applyGvl(gvl: TcConsentData) {
        // Publisher country code is applied right after the vendor list is installed.
        tcModel.vendorList = gvl
        applyPublisherCc()
    }

    suspend fun fetchPortalConfig() = withContext(Dispatchers.IO) { portalConfigRepository.fetch() }
}
