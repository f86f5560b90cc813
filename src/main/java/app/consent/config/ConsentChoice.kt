package app.consent.config

/**
 * One answer of the US-privacy string: each is written as its one-character code, so version 1
 * with YES, NO, NO gives "1YNN".
 */
enum class ConsentChoice(val code: String) {
    YES("Y"),
    NO("N"),
    /**
     * The dash stands for an answer that does not apply.
     */
    NOT_APPLICABLE("-");

    companion object {
        fun fromBoolean(value: Boolean): ConsentChoice = if (value) YES else NO

        /**
         * Matches the code ("Y", "N", "-") without regard to case; anything else, null included,
         * is NOT_APPLICABLE.
         */
        fun fromValue(value: String?): ConsentChoice {
            // Codes are one character long, so a word such as "yes" gives NOT_APPLICABLE.
            for (choice in values()) {
                if (choice.code.equals(value, ignoreCase = true)) return choice
            }
            return NOT_APPLICABLE
        }
    }
}
