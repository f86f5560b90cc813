package app.tcf.model

/**
 * Consent Feature Requirements. Indicates what may be required to perform a feature.
 */
enum class ConsentRequirement constructor(
    val value: Int
) {
    // Indicates that this feature is not allowed
    NOT_ALLOWED(0),

    // Indicates the purpose requires consent
    REQUIRE_CONSENT(1),

    // Indicates the purpose requires legitimate interest
    REQUIRE_LI(2);

    companion object {
        /**
         * Any code other than 1 or 2, including negative or unknown ones, falls back to
         * NOT_ALLOWED.
         */
        fun fromInt(intValue: Int): ConsentRequirement {
            return when (intValue) {
                1 -> REQUIRE_CONSENT
                2 -> REQUIRE_LI
                else -> NOT_ALLOWED
            }
        }

    }
}
