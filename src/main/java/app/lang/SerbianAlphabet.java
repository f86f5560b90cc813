/*
 * Gives Serbian Cyrillic settings: a 30-letter alphabet followed by Latin i, v, x, a frequency
 * sort order over the same 33 letters, and rank and code tables of 40 entries each. Only base
 * codes and the values 1 and 33 pass acceptsCode, and no dictionary address is given.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class SerbianAlphabet extends CyrillicLanguage {

    @Override
    public byte [] getSortIndices() { return rankBytes; }

    @Override
    public String getUpperSortChars() { return "\u0410\u0418\u0420\u041e\u0415\u041a\u041d\u0422\u041b\u0421\u0412\u0423\u0408\u041c\u041f\u0414\u0411\u0413\u0426\u0427\u0417\u0428\u040a\u0425\u0409\u040f\u0424\u0416\u040b"; }

    @Override
    public String getLanguageCode() { return "sr"; }
    @Override
    public String displayName() { return "Српски"; }

    @Override
    public int languageId() { return LanguageIds.serbian; }

    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||code == 1 || code == 33; }

    @Override
    public boolean usesBasicAlphabet() { return false; }

    /**
     * Latin i, v, x come last, after the 30 Cyrillic letters, in the same order as
     * rareLetterString.
     */
    private static String serbianCyrillic = "\u0430\u0431\u0432\u0433\u0434\u0452\u0435\u0436\u0437\u0438\u0458\u043a\u043b\u043c\u043d\u045a\u0459\u043e\u043f\u0440\u0441\u0442\u045b\u0443\u0444\u0445\u0446\u0447\u045f\u0448ivx";

    @Override
    public String getAlphabet() { return serbianCyrillic; }

    @Override
    public String dictionaryUrl() { return null; }

    /**
     * Values 0 to 39 each appear once; the first 30 are shuffled, and positions 30 to 39 hold
     * their own index.
     */
    private static byte [] rankBytes = {
        0, 9, 6, 17, 19, 14, 21, 20, 2, 11, 12, 13, 18, 4, 10, 8,
        3, 1, 26, 27, 15, 29, 24, 16, 7, 22, 5, 23, 25, 28, 30, 31,
        32, 33, 34, 35, 36, 37, 38, 39
    };

    private static String rareLetterString = "ivx";
    @Override
    public String rareLetterString() { return rareLetterString; }

    private static String frequencyString = "\u0430\u0438\u0435\u043e\u0440\u043d\u0442\u0441\u0432\u043a\u043b\u043c\u043f\u0434\u0458\u0437\u0433\u0431\u0446\u0447\u045a\u0448\u0444\u0459\u0436\u045b\u0452\u0443\u0445\u045fivx";
    /**
     * Holds the same 33 letters as serbianCyrillic, with the Cyrillic ones reordered and ivx kept
     * last.
     */
    @Override
    public String getSortOrder() { return frequencyString; }

    /**
     * Holds 40 signed byte values; those above 127 show as negative.
     */
    private static byte [] codeBytes =  {
        -48, -40, -43, -34, -32, -35, -30, -31, -46, -38, -37, -36,
        -33, -44, -8, -41, -45, -47, -26, -25, -6, -24, -28, -7,
        -42, -5, -14, -29, -27, -1, -18, -17, -21, -19, -39, -20, -23,
        105, 118, 120
    };
    @Override
    public byte [] getSortCodes() { return codeBytes; }

    private static int [] frequencyThresholds = {500, 1500, 4000, 7000, 10000, 16000, 24000, 33000, 43000};
}
