package app.tcf.model

/**
 * Utility for encoding/decoding Ac Strings.
 */
object AcStringCodec {
    /**
     *
     *
     * Decodes an Ac String, returning a Set of decoded Add Tech Provider IDs.
     *
     *
     *
     *
     * Example:
     *
     * 1~1.35.41.101
     *
     * becomes Set(1, 35, 41, 101)
     */
    fun decodeVendorIds(acString: String): Set<Int> {
        // Skips the first two characters, assuming a one-character version plus '~'. "1~" yields
        // an empty set, and a non-numeric id throws NumberFormatException.
        return if (acString.length > 2) {
            acString.substring(2).split(".").map { it.toInt() }.toSet()
        } else {
            setOf()
        }
    }

    /**
     *
     *
     * Given a set of Add Tech Provider IDs, converts into an Ac String.
     *
     *
     *
     *
     * Example:
     *
     * Set(1, 35, 41, 101)
     *
     * becomes 1~1.35.41.101
     */
    fun encodeVendorIds(vendorsID: Set<Int>): String {
        // An empty set encodes as just "1~", which decodes back to empty.
        var acString = "1~"
        vendorsID.forEachIndexed { index, id ->
            acString += if (index == 0) {
                id // Don't include '.' before the first number
            } else {
                ".$id"
            }
        }
        return acString
    }
}
