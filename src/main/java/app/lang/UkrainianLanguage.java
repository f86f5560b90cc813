/*
 * Ukrainian settings on CyrillicLanguage: a 38-char alphabet stored in Windows-1251, and a sort
 * string holding the same 38 chars rearranged. Two parallel 38-entry byte tables are handed out
 * for sorting.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class UkrainianLanguage extends CyrillicLanguage
{
    private static String alphabet = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюяэыivx";
    /**
     * Holds exactly the 38 chars of alphabet, each once, in a different order.
     */
    private static String letterOrder = "оанирвітеслумкпдзягьбчюхйшцжєїфщґэыivx";

    /**
     * Has 38 entries, matching letterOrder and sortOrder by count; getSortCodes hands out this
     * shared array itself, not a copy.
     */
    private static byte[] sortKeys = { (byte)238, (byte)224, (byte)237, (byte)232, (byte)240, (byte)226, (byte) 179,
                (byte)242, (byte) 229, (byte)241, (byte)235, (byte)243,
                (byte)236, (byte)234, (byte)239, (byte)228,(byte) 231,
                (byte)255, (byte)227, (byte)252, (byte)225, (byte)247, (byte)254,
                (byte)245, (byte)233, (byte)248, (byte)246, (byte)230, (byte)186,
                (byte)191, (byte)244, (byte)249, (byte)180, (byte)253,
                (byte)251, (byte) 105, (byte) 118, (byte) 120 };

    /**
     * Holds 38 entries, one per letter, so indices match sortKeys one-to-one by length.
     */
    private static byte[] sortOrder = { 18, 0, 17, 10, 20, 2, 11, 22, 6, 21, 15, 23,
            16, 14, 19, 5, 9, 32, 3, 30, 1, 27, 31, 25, 13, 28,
            26, 8, 7, 12, 24, 29, 4, 33, 34, 35, 36, 37 };

    /**
     * Returned by rareLetterString; every char here also appears in alphabet.
     */
    private static String extraLetters = "ґэыixv";

    public boolean acceptsCode(int ch)
    {
        // Accepts the base codes from CharClassifier plus exactly 0x01 and 0x21.
        return (CharClassifier.isBaseCode(ch) || ch == 0x01 || ch == 0x21);
    }

    public String getUpperSortChars()
    { return "АІОНРКЛЕСТИВДПМЯБУГЬЙЧЗЖЦФШХЇЮЄ"; }

    @Override
    public int languageId()
    { return LanguageIds.UKRAINIAN; }

    public boolean usesBasicAlphabet()
    { return false; }

    public String getAlphabet()
    { return alphabet; }

    public String getVariant()
    { return null; }

    public String getCharset()
    { return "Windows-1251"; }

    public String getLanguageCode()
    { return "uk"; }

    public String displayName()
    { return "Українська"; }

    public String rareLetterString()
    { return extraLetters; }

    public String getSortOrder()
    { return letterOrder; }

    public byte[] getSortCodes()
    { return sortKeys; }

    public byte[] getSortIndices()
    { return sortOrder; }

}
