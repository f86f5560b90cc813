package app.games;

/**
 * The word families of a multilingual dictionary: a word's family byte names the language it
 * comes from, and the dictionary's entry of the same number holds that language's name.
 * Families 3 to 8 are English, German, French, Italian, Latin and Spanish.
 */
public abstract class BaseImage {

    /**
     * The order sets the families: index plus 3, so "en" is 3 and "la" is 7.
     */
    private static final String[] familyCodes = { "en", "de", "fr", "it", "la", "es" };

    /** The first family that names a language. */
    public static final int FIRST_LANGUAGE_FAMILY = 3;

    /**
     * The family of the language with this ISO code, or 0 (no language family) for a language
     * the dictionaries do not mark.
     */
    public static int languageId(String code) {
        for (int i = 0; i < familyCodes.length; i++) {
            if (familyCodes[i].equals(code)) {
                return FIRST_LANGUAGE_FAMILY + i;
            }
        }
        // Matching is exact and case-sensitive, so null, "EN" or "en-GB" all give 0.
        return 0;
    }
}
