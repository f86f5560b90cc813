package app.tcf.model

/** The segments of a TC string, in the order the specification numbers them. */
enum class TcSection {
    /**
     * The declaration order matches the specification's segment numbering, so keep it.
     */
    CORE,
    VENDORS_DISCLOSED,
    VENDORS_ALLOWED,
    PUBLISHER_TC
}
