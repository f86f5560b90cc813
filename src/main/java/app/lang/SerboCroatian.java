/*
 * Abstract base holding Serbo-Croatian settings, including the alternate code sh, an alternate
 * name and ISO-8859-2 as charset. The inherited useStandard flag selects between two setups. When
 * it is set, the alphabet comes from the superclass and the sort order drops the letters with
 * diacritics; otherwise the 31-letter alphabet and sort order apply.
 */
package app.lang;

public abstract class SerboCroatian extends Language {

    private static String alphabet = "abcčćdđefghijklmnopqrsštuvwxyzž";
    private static String sortOrder = "aionetrsjlkpvumdzbgčcšžhćfđwqyx";

    @Override
    public byte[] getSortIndices() {
        return SERBO_CROATIAN_SORT_INDICES;
    }

    @Override
    public String getUpperSortChars() {
        return "AIROEKNLTJSVUPMDBCGZČŠŽHFĆ";
    }

    @Override
    public String getAltCode() {
        return "sh";
    }

    @Override
    public String getAltName() {
        return "Srpskohrvatski";
    }

    @Override
    public boolean usesBasicAlphabet() {
        return false;
    }

    @Override
    public String getAlphabet() {
        return useStandard ? super.getAlphabet() : alphabet;
    }

    @Override
    public String getVariant() {
        return null;
    }

    @Override
    public String getCharset() {
        return "ISO-8859-2";
    }

    private static char[] extraLetters = {'q', 'w', 'x', 'y'};

    @Override
    public char[] getExtraLetters() {
        return extraLetters;
    }

    private static String altSortOrder = "aionetrsjlkpvumdzbgchfwqyx";

    @Override
    public String getSortOrder() {
        return useStandard ? altSortOrder : sortOrder;
    }

    /**
     * Byte i is the ISO-8859-2 code of the letter at the same position in the full 31-letter
     * sortOrder, so index 19 holds č; keep the two in step.
     */
    private static byte[] SERBO_CROATIAN_SORT_CODES = {
            0x61, 0x69, 0x6f, 0x6e, 0x65, 0x74, 0x72, 0x73, 0x6a, 0x6c, 0x6b, 0x70, 0x76, 0x75, 0x6d, 0x64,
            0x7a, 0x62, 0x67, (byte) 0xe8, 0x63, (byte) 0xb9, (byte) 0xbe, 0x68, (byte) 0xe6, 0x66, (byte) 0xf0,
            0x77, 0x71, 0x79, 0x78
    };

    @Override
    public byte[] getSortCodes() {
        return SERBO_CROATIAN_SORT_CODES;
    }

    /**
     * Entry i is the alphabet position of sortOrder's i-th letter: sortOrder[1] is i, found at
     * alphabet index 11, and sortOrder[19] is č, at index 3.
     */
    private static byte[] SERBO_CROATIAN_SORT_INDICES = {
             0, 11, 17, 16,  7, 23, 20, 21, 12, 14, 13, 18, 25, 24, 15,  5,
            29,  1,  9,  3,  2, 22, 30, 10,  4,  8,  6, 26, 19, 28, 27
    };
}
