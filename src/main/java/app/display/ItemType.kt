package app.display

/** The kind of vendor-list entry a consent item shows. */
enum class ItemType {
    /**
     * Only purposes and special features carry a consent choice; the other kinds show with null
     * consent.
     */
    PURPOSE,
    SPECIAL_PURPOSE,
    FEATURES,
    SPECIAL_FEATURE
}
