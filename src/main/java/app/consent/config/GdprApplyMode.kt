package app.consent.config

/** When the portal config says GDPR applies: always, or only where the geo answer is in the EU/EEA. */
enum class GdprApplyMode(val value: Int) {
    /**
     * value starts at 1, so it is one more than the ordinal: ALWAYS is ordinal 0, value 1.
     */
    ALWAYS(1),
    IN_EU(2)
}
