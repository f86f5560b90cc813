package choices

/** Purpose choices of a snapshot, keyed by id as a string. */
class PurposeMaps {
    /**
     * A missing id reads as null from the map, not as false.
     */
    var consents: Map<String, Boolean> = emptyMap()
    var legitimateInterest: Map<String, Boolean> = emptyMap()
}
