package app.model

/**
 * A vendor of the vendor list. The purpose sets are mutable because the publisher's overrides
 * move flexible purposes between consent and legitimate interest. A vendor with a
 * purposeOverride is left out of the default vendor consents.
 */
class Vendor(
    val id: Int,
    val name: String,
    val policyUrl: String = "",
    val overflow: Int? = null,
    val deviceStorageDisclosureUrl: String? = null,
    val consentPurposes: MutableSet<Int> = mutableSetOf(),
    val legitimateInterestPurposes: MutableSet<Int> = mutableSetOf(),
    val flexiblePurposes: Set<Int> = emptySet(),
    val specialPurposes: Set<Int> = emptySet(),
    val features: Set<Int> = emptySet(),
    val specialFeatures: Set<Int> = emptySet(),
    val purposeOverride: Int? = null
)
