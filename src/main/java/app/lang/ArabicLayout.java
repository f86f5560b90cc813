/*
 * Describes Arabic to the rest of the program as four parallel 32-entry tables: the alphabet, the
 * same letters in frequency order, a byte code for each frequency-ordered letter, and each of
 * those letters' positions in the alphabet. The getters return the static arrays themselves, so
 * every instance and caller shares them. The language reports no upper-case forms and uses the
 * ISO-8859-6 charset.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Arabic language implementation.
 */
public class ArabicLayout extends Language {

    /**
     * Arabic letters recognized by this language
     */
    private static char[] arabicAlphabet = { 0x0621, 0x0623, 0x0624, 0x0626, 0x0627, 0x0628, 0x062A, 0x062B, 0x062C,
            0x062D, 0x062E, 0x062F, 0x0630, 0x0631, 0x0632, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637, 0x0638, 0x0639,
            0x063A, 0x0641, 0x0642, 0x0643, 0x0644, 0x0645, 0x0646, 0x0647, 0x0648, 0x064A };

    /**
     * Frequency order from most common to least common
     */
    private static char[] arabicFrequencyOrder = { 0x0627, 0x0644, 0x064A, 0x0645, 0x0631, 0x062A, 0x0648, 0x0646,
            0x0628, 0x0633, 0x062F, 0x0641, 0x0639, 0x0642, 0x0643, 0x062C, 0x062D, 0x0647, 0x0634, 0x0623, 0x0637,
            0x0632, 0x0635, 0x062E, 0x063A, 0x0636, 0x062B, 0x0630, 0x0626, 0x0621, 0x0638, 0x0624 };

    // Character codes in ISO-8859-6 encoding, in frequency order
    private static byte[] arabicCharCodes = { -57, -28, -22, -27, -47, -54, -24, -26, -56, -45, -49, -31, -39, -30,
            -29, -52, -51, -25, -44, -61, -41, -46, -43, -50, -38, -42, -53, -48, -58, -63, -40, -60 };

    /**
     * Alphabet index of each letter in frequency order
     */
    private static byte[] arabicKeyOrder = { 4, 26, 31, 27, 13, 6, 30, 28, 5, 15, 11, 23, 21, 24, 25, 8, 9, 29, 16, 1,
            19, 14, 17, 10, 22, 18, 7, 12, 3, 0, 20, 2 };

    private static int[] arabicFrequencyThresholds = { 500, 1000, 2000, 3500, 5000, 10000, 20000, 35000, 62000 };

    @Override
    public int languageId() {
        return LanguageIds.arabic;
    }

    @Override
    public boolean acceptsCode(int code) {
        // Accepts any code CharClassifier reports as a base code, plus the two extra codes 1 and
        // 33; any other code is rejected.
        return CharClassifier.isBaseCode(code) || code == 1 || code == 33;
    }

    @Override
    public boolean hasUpperCaseForms() {
        return false;
    }

    @Override
    public boolean isLanguageLetter(char ch) {
        // The single values and the two ranges cover exactly the 32 code points in arabicAlphabet.
        // Code points in the gaps, such as 0x0622 and 0x0625, return false.
        if (ch == 0x0621 || ch == 0x0623 || ch == 0x0624 || ch == 0x0626 || ch == 0x0627 || ch == 0x0628
                || (ch >= 0x062A && ch <= 0x063A) || (ch >= 0x0641 && ch <= 0x0648) || ch == 0x064A) {
            return true;
        }
        return false;
    }

    @Override
    public String getAlphabet() {
        // Builds a new String on each call. getAlphabetChars instead hands out the shared array,
        // so writing into it changes the alphabet for every later caller.
        return new String(arabicAlphabet);
    }

    @Override
    public char[] getAlphabetChars() {
        return arabicAlphabet;
    }

    @Override
    public int getSortLevel() {
        return 4;
    }

    @Override
    public String getCharset() {
        return "ISO-8859-6";
    }

    @Override
    public String getLanguageCode() {
        return "ar";
    }

    @Override
    public String displayName() {
        return "\u0627\u0644\u0639\u0631\u0628\u064A\u0629";
    }

    @Override
    public char[] letters() {
        return arabicFrequencyOrder;
    }

    @Override
    public byte[] getSortCodes() {
        return arabicCharCodes;
    }

    @Override
    public byte[] getSortIndices() {
        // Entry i is the index in arabicAlphabet of letters()[i]. For example, the first frequency
        // letter, 0x0627, sits at index 4, and the second, 0x0644, sits at index 26.
        return arabicKeyOrder;
    }

    @Override
    public String getUpperSortChars() {
        return "\u0627\u064A\u0631\u0644\u0648\u0646\u0628\u0645\u0629\u0633\u062A\u0643\u062F\u0641\u0642\u062C\u062D\u0639\u0634\u0637\u0623\u0632\u0647\u063A\u062E\u0635\u0625\u0630\u0621\u062B\u0626\u0636\u0638\u0649";
    }

}
