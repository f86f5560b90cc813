package app.model

/**
 * The Global Vendor List: versions, vendors, purposes, features and stacks (publisherRestrictions),
 * each map keyed by the entry's id as a string, as in the list's JSON.
 */
class TcConsentData(
    val vendorListVersion: Int,
    val tcfPolicyVersion: Int,
    var vendors: MutableMap<String, Vendor>,
    val purposes: Map<String, Purpose>,
    val specialPurposes: Map<String, GvlItem>,
    val features: Map<String, GvlItem>,
    val specialFeatures: Map<String, SpecialFeature>,
    val publisherRestrictions: Map<String, Stack>
) {
    /** Purposes some vendor asks consent for. */
    fun consentPurposeIds(): Set<Int> {
        // A union over all vendors: a purpose asked by several vendors appears once, and no
        // vendors gives an empty set.
        val ids = mutableSetOf<Int>()
        for (vendor in vendors.values) ids.addAll(vendor.consentPurposes)
        return ids
    }

    /** Purposes some vendor rests on legitimate interest. */
    fun legIntPurposeIds(): Set<Int> {
        // Built anew on each call, so it reflects overrides that moved purposes since the last
        // call.
        val ids = mutableSetOf<Int>()
        for (vendor in vendors.values) ids.addAll(vendor.legitimateInterestPurposes)
        return ids
    }

    /** Purposes some vendor lets the publisher move between consent and legitimate interest. */
    fun flexiblePurposeIds(): Set<Int> {
        val ids = mutableSetOf<Int>()
        for (vendor in vendors.values) ids.addAll(vendor.flexiblePurposes)
        return ids
    }
}
