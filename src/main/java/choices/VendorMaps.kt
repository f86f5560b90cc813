package choices

/** Vendor (or special feature) choices of a snapshot, keyed by id as a string. */
class VendorMaps {
    /**
     * Consents and legitimate interests are kept apart, so one id may hold different values in
     * each.
     */
    var consents: Map<String, Boolean> = emptyMap()
    var legitimateInterest: Map<String, Boolean> = emptyMap()
}
