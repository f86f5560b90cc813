package app.consent

/**
 * The keys the consent values are stored under in the default SharedPreferences. The IABTCF_ and
 * IABUSPrivacy_ keys are the ones the public IAB TCF v2 and US-privacy specifications name, so ad
 * SDKs that read them there find them; the CMP_ keys hold this SDK's own state.
 */
enum class StorageKey(val key: String) {
    /**
     * Ad SDKs and earlier runs find the values under these exact strings; changing a string loses
     * what is stored under it.
     */
    CMP_SDK_ID("IABTCF_CmpSdkID"),
    CMP_SDK_VERSION("IABTCF_CmpSdkVersion"),
    POLICY_VERSION("IABTCF_PolicyVersion"),
    GDPR_APPLIES("IABTCF_gdprApplies"),
    PUBLISHER_CC("IABTCF_PublisherCC"),
    PURPOSE_ONE_TREATMENT("IABTCF_PurposeOneTreatment"),
    /**
     * What is stored is the specification's key IABTCF_UseNonStandardTexts; readers go by the
     * string, not the constant's name.
     */
    USE_NON_STANDARD_STACKS("IABTCF_UseNonStandardTexts"),
    TC_STRING("IABTCF_TCString"),
    VENDOR_CONSENTS("IABTCF_VendorConsents"),
    VENDOR_LEGITIMATE_INTERESTS("IABTCF_VendorLegitimateInterests"),
    PURPOSE_CONSENTS("IABTCF_PurposeConsents"),
    PURPOSE_LEGITIMATE_INTERESTS("IABTCF_PurposeLegitimateInterests"),
    SPECIAL_FEATURES_OPT_INS("IABTCF_SpecialFeaturesOptIns"),
    /** The specification keeps one key per purpose (IABTCF_PublisherRestrictions{id}); this is the stem. */
    PUBLISHER_RESTRICTIONS("IABTCF_PublisherRestrictions"),
    PUBLISHER_CONSENT("IABTCF_PublisherConsent"),
    PUBLISHER_LEGITIMATE_INTERESTS("IABTCF_PublisherLegitimateInterests"),
    PUBLISHER_CUSTOM_PURPOSES_CONSENTS("IABTCF_PublisherCustomPurposesConsents"),
    PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS("IABTCF_PublisherCustomPurposesLegitimateInterests"),
    ADDTL_CONSENT("IABTCF_AddtlConsent"),
    /**
     * The four-character US-privacy string, such as "1YNN".
     */
    PRIVACY_STRING("IABUSPrivacy_String"),
    /**
     * The CMP_ keys are read only by this SDK.
     */
    NON_IAB_VENDOR_CONSENTS("CMP_NonIabVendorConsents"),
    NON_IAB_VENDOR_CONSENT_HASH("CMP_NonIabVendorConsentHash"),
    NON_IAB_VENDOR_LEG_INTERESTS("CMP_NonIabVendorLegitimateInterests"),
    OPTION_HASH("CMP_OptionHash"),
    PORTAL_CONFIG_HASH("CMP_PortalConfigHash"),
    PORTAL_NON_HASH("CMP_PortalNonHash"),
    PORTAL_CONFIG("CMP_PortalConfig"),
    PORTAL_CHOICE_LANG("CMP_PortalChoiceLang"),
    TRANSLATIONS_TEXT("CMP_TranslationsText"),
    GOOGLE_ENABLED("CMP_GoogleEnabled"),
    VENDOR_LIST_VERSION("CMP_VendorListVersion"),
    VENDOR_LIST_LAST_UPDATED("CMP_VendorListLastUpdated"),
    TCF_POLICY_VERSION("CMP_TcfPolicyVersion"),
    /** A country code, optionally followed by "-" and a region ("US-CA"), used instead of the locale's. */
    GEO_OVERRIDE("CMP_GeoOverride")
}
