package app.geo

/** Whether a country is one where the GDPR (or the UK's copy of it) applies: the EU, the EEA and the UK. */
object GdprGeoChecker {

    /**
     * The codes are upper-case ISO alpha-2. The check upper-cases its input, so "gb" also matches.
     */
    private val countries = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
        "IS", "LI", "NO", "GB"
    )

    /** Null, empty or unknown codes are not in the EU. */
    fun isInEu(countryCode: String?): Boolean = countryCode != null && countryCode.uppercase() in countries
}
