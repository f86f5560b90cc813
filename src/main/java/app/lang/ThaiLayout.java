/*
 * Describes Thai as having no case, no spaces between words, no accepted codes, a compact layout
 * and ISO-8859-11 text. Any character in the Thai block counts as a letter. isCombiningMark marks
 * two sub-ranges as characters that attach to a neighbour, and findBreak uses that test to move a
 * split position off such marks. The alphabet and frequency strings are plain constants handed out
 * by their getters.
 */
package app.lang;

import ads.core.LanguageIds;

/**
 * Thai language implementation.
 */
public class ThaiLayout extends Language {

    /** Thai alphabet characters */
    private static final String thaiAlphabet =
            "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1e\u0e1f\u0e21\u0e22\u0e23\u0e24\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2d\u0e2e\u0e30\u0e32\u0e40\u0e41\u0e42\u0e44";

    /** Frequency order */
    private static final String thaiFrequencyOrder =
            "\u0e23\u0e32\u0e19\u0e2d\u0e40\u0e01\u0e25\u0e21\u0e34\u0e4c\u0e31\u0e35\u0e27\u0e2a\u0e14\u0e15\u0e07\u0e22\u0e49\u0e42\u0e1a\u0e41\u0e17\u0e04\u0e1b\u0e2b\u0e30\u0e48\u0e0b\u0e39\u0e08\u0e1e\u0e0a\u0e1f\u0e44\u0e38\u0e37\u0e02\u0e10\u0e2e\u0e16\u0e47\u0e33\u0e28\u0e4a\u0e1c\u0e20\u0e18\u0e29\u0e1d\u0e43\u0e2c\u0e13\u0e0d";

    /** Thai Unicode range constants */
    private static final int THAI_START = 0x0E00;
    private static final int THAI_END = 0x0E7F;
    /** Range of combining vowel characters */
    private static final int THAI_COMBINE_LO = 0x0E31;
    private static final int THAI_COMBINE_HI = 0x0E3E;
    /** Range of tone mark characters */
    private static final int THAI_TONE_LO = 0x0E47;
    private static final int THAI_TONE_HI = 0x0E4E;

    @Override
    public int languageId() {
        return LanguageIds.thai;
    }

    @Override
    public boolean isUpperCaseSensitive() {
        return false;
    }

    @Override
    public boolean acceptsCode(int code) {
        // Returns false for every code, so no code passes this check for Thai.
        return false;
    }

    @Override
    public boolean isCompactLayout() {
        return true;
    }

    @Override
    public boolean hasSeparateLetters() {
        return true;
    }

    @Override
    public boolean usesSpaces() {
        return false;
    }

    @Override
    public String getUpperSortChars() {
        // Thai has no case, so the frequency string is returned here. It also contains code points
        // from the combining ranges, such as 0x0E34 and 0x0E48, that thaiAlphabet lacks.
        return thaiFrequencyOrder;
    }

    @Override
    public String getAlphabet() {
        return thaiAlphabet;
    }

    @Override
    public int getSortLevel() {
        return 9;
    }

    @Override
    public String getCharset() {
        return "ISO-8859-11";
    }

    @Override
    public String getLanguageCode() {
        return "th";
    }

    @Override
    public String displayName() {
        return "\u0E44\u0E17\u0E22";
    }

    /**
     * Accepts all 128 code points of the block, so combining marks and unassigned points count as
     * letters too, not just the characters in thaiAlphabet.
     */
    @Override
    public boolean isLanguageLetter(char ch) {
        // Thai Unicode block: U+0E00 to U+0E7F
        return ch >= THAI_START && ch <= THAI_END;
    }

    /**
     * Both ranges are closed. For example, 0x0E30 and 0x0E40 fall just outside and return false,
     * while 0x0E31 and 0x0E48 return true.
     */
    @Override
    public boolean isCombiningMark(int code) {
        // Combining vowels
        if (code >= THAI_COMBINE_LO && code <= THAI_COMBINE_HI) {
            return true;
        }
        // Tone marks and other signs
        if (code >= THAI_TONE_LO && code <= THAI_TONE_HI) {
            return true;
        }
        return false;
    }

    /**
     * Returns the nearest position at or before index, down to 1, whose char is not a combining
     * mark; position 0 is never tried by this backward pass. If all of those are marks, the method
     * scans forward from index to the end and returns the first non-mark, or -1 if there is none.
     * For example, if chars 1–3 are marks and char 4 is not, index 3 yields 4. An index at or past
     * the end of a non-empty string makes charAt throw.
     */
    @Override
    public int findBreak(String text, int index) {
        // Search backwards for a character that is not a combining mark, then forwards
        for (int i = index; i >= 1; i--) {
            if (!isCombiningMark(text.charAt(i))) {
                return i;
            }
        }
        for (; index < text.length(); index++) {
            if (!isCombiningMark(text.charAt(index))) {
                return index;
            }
        }
        return -1;
    }

}
