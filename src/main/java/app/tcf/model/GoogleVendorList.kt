package app.tcf.model

/**
 * The map is untyped, so callers must cast keys and values. It defaults to empty.
 */
data class GoogleVendorList(
    var googleVendorsInfoList: Map<*, *> = mutableMapOf<Any, Any>()
)
