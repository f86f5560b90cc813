/*
 * Gives Polish settings in ISO-8859-2 and uses the inherited useStandard flag to switch between
 * two letter sets. When the flag is set, it uses the plain alphabet with a 26-letter sort order;
 * otherwise, a 35-letter alphabet with diacritics and a matching 35-letter order. The rank table
 * and sort codes are sized for the diacritic set, and q v x are marked rare.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class PolishAlphabet extends Language {

    @Override
    public byte [] getSortIndices() { return rankTable; }

    static private String alphabetWithDiacritics = "a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017a\u017c";

    @Override
    public String getUpperSortChars() { return "AKOIRESZNTWLCYPDUMB\u0141GJ\u017b\u00d3HF\u0118\u015a\u0104\u0143\u0179\u0106"; }
    @Override
    public int languageId() { return LanguageIds.polish; }
    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isExtendedCode(code); }
    @Override
    public boolean usesBasicAlphabet() { return false; }

    /**
     * useStandard picks the plain alphabet. Otherwise it is the 35-letter list with diacritics, the
     * same length as rankTable.
     */
    @Override
    public String getAlphabet() { return useStandard ? super.getAlphabet() : alphabetWithDiacritics; }

    @Override
    public String getCharset() {
        return "ISO-8859-2";
    }

    @Override
    public String getLanguageCode() { return "pl"; }
    @Override
    public String displayName() { return "polski";}

    static private char [] rareLetterChars = { 'q', 'v', 'x' };

    @Override
    public char [] getExtraLetters() { return rareLetterChars; }

    /**
     * Each value from 0 to 34 appears once, so the table is a permutation over the 35 letters.
     */
    private static byte [] rankTable = {
            0, 19, 11, 6, 32, 17, 23, 31, 29, 3, 24, 13, 26,
            21, 16, 27, 14, 5, 12, 15, 9, 2, 1, 10, 7, 25, 8, 4, 20, 34,
            18, 33, 30, 28, 22
    };

    @Override
    public String getSortOrder() { return useStandard ? frequencyOrderString : frequencyDiacritics; }

    private static String frequencyOrderString = "aoieznrywcsktpmuldjgbhfxvq";

    private static String frequencyDiacritics = "aoieznrywcsktpmuldj\u0142gb\u0105h\u0119\u015bf\u0107\u00f3\u017c\u0144\u017axvq";

    /**
     * Holds 35 entries, as many as frequencyDiacritics; values above 127 show as negative because
     * Java bytes are signed.
     */
    static private byte [] frequencyCodes =
            { 97, 111, 105, 101, 122, 110, 114, 121, 119, 99, 115, 107, 116, 112, 109, 117, 108, 100, 106,
                    -77, 103, 98, -79, 104, -22, -74, 102, -26, -13, -65, -15, -68, 120, 118, 113 };

    @Override
    public byte [] getSortCodes() { return frequencyCodes; }
}
