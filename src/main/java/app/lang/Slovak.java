/*
 * Supplies Slovak settings to the shared Language base class: ISO-8859-2 as charset, the accepted
 * codes, upper-case sort characters, q and w as extra letters, and sort tables. The inherited
 * useStandard flag picks between the superclass alphabet and the full 43-letter alphabet. The sort
 * codes and indices are both laid out for the 43-letter altSortOrder.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class Slovak extends Language {

    @Override
    public byte[] getSortIndices() {
        return SLOVAK_SORT_INDICES;
    }

    @Override
    public String getUpperSortChars() {
        return "AKOERNILSTVÁPCBMDUHČYÍŠZJÝŽĽGÉŇFÚÓÔŤĎÄ";
    }

    @Override
    public int languageId() {
        return LanguageIds.SLOVAK;
    }

    @Override
    public boolean acceptsCode(int c) {
        return CharClassifier.isBaseCode(c) || c == 1 || c == 0x21;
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

    @Override
    public String getLanguageCode() {
        return "sk";
    }

    @Override
    public String displayName() {
        return "Slovenčina";
    }

    @Override
    public char[] getExtraLetters() {
        return extraLetters;
    }

    /**
     * Unlike getAlphabet, a true useStandard selects the plain 26-letter order here, and false
     * selects the 43-letter altSortOrder that the sort codes and indices match.
     */
    @Override
    public String getSortOrder() {
        return useStandard ? sortOrder : altSortOrder;
    }

    @Override
    public byte[] getSortCodes() {
        return SLOVAK_SORT_CODES;
    }

    private static String alphabet = "aáäbcčdďeéfghiíjklĺľmnňoóôpqrŕsštťuúvwxyýzž";

    private static String altSortOrder = "oaenirvtlskpdmucházjbyíýúčéšťžgfľňóxôwäďĺŕq";

    private static String sortOrder = "oaenirvtlskpdmuchzjbygfxwq";

    /**
     * Byte i is the ISO-8859-2 code of altSortOrder's i-th letter, 43 in all; the first sixteen
     * are plain ASCII.
     */
    private static byte[] SLOVAK_SORT_CODES = {
            0x6f, 0x61, 0x65, 0x6e, 0x69, 0x72, 0x76, 0x74, 0x6c, 0x73, 0x6b, 0x70, 0x64, 0x6d, 0x75, 0x63,
            0x68, (byte) 0xe1, 0x7a, 0x6a, 0x62, 0x79, (byte) 0xed, (byte) 0xfd, (byte) 0xfa, (byte) 0xe8, (byte) 0xe9,
            (byte) 0xb9, (byte) 0xbb, (byte) 0xbe, 0x67, 0x66, (byte) 0xb5, (byte) 0xf2, (byte) 0xf3, 0x78, (byte) 0xf4,
            0x77, (byte) 0xe4, (byte) 0xef, (byte) 0xe5, (byte) 0xe0, 0x71
    };

    /**
     * Entry i is the alphabet position of altSortOrder's i-th letter: altSortOrder[0] is o, at
     * alphabet index 23, and altSortOrder[17] is á, at index 1.
     */
    private static byte[] SLOVAK_SORT_INDICES = {
            23,  0,  8, 21, 13, 28, 36, 32, 17, 30, 16, 26,  6, 20, 34,  4,
            12,  1, 41, 15,  3, 39, 14, 40, 35,  5,  9, 31, 33, 42, 11, 10,
            19, 22, 24, 38, 25, 37,  2,  7, 18, 29, 27,
    };

    private static char[] extraLetters = {'q', 'w'};

    private static final String[] sectionTitles = { "výslovnost", "dělení", "předchozí/následující", "etymologie", "překlady" };

    private static int[] thresholds = { 500, 1500, 4000, 7000, 10000, 25000, 40000, 55000, 67000 };

}
