package app.consent.config

/** Regimes the portal config can list in uspRegimes. */
enum class PrivacyRegime(val value: String) {
    /**
     * value holds the regime's name in lowercase, as the config lists it.
     */
    USP("usp")
}
