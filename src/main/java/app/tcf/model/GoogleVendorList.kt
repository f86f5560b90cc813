package app.tcf.model

/**
 * Google's additional-consent vendors keyed by their id as a string. It defaults to empty.
 */
data class GoogleVendorList(
    var googleVendorsInfoList: MutableMap<String, VendorDetails> = mutableMapOf()
)
