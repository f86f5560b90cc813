/*
 * Converts one vendor's id, name and policy URL into a Vendor, dropping domains and setting the
 * two other fields to null.
 */
package app.tcf.model

import app.model.Vendor

class VendorDetails(
    val id: Int,
    private val provider_name: String,
    private val policy_url: String,
    private val domains: String
) {
    fun toVendorModel(): Vendor {
        return Vendor(
            id = id,
            name = provider_name,
            policyUrl = policy_url,
            overflow = null,
            deviceStorageDisclosureUrl = null
        )
    }
}
