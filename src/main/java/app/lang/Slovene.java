/*
 * Supplies Slovene settings to the shared Language base class: ISO-8859-2 as charset, the accepted
 * codes, upper-case sort characters, and q, w, x and y as extra letters. It uses one fixed
 * 29-letter alphabet and one sort order, with no switch on useStandard. The sort codes and sort
 * indices are both laid out in sort-order sequence.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class Slovene extends Language {

    @Override
    public byte[] getSortIndices() {
        return SLOVENE_SORT_INDICES;
    }

    @Override
    public String getUpperSortChars() {
        return "AEOIRLKNSTJVPMDBČGCŠUZŽHF";
    }

    @Override
    public int languageId() {
        return LanguageIds.SLOVENE;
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
        return alphabet;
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
        return "sl";
    }

    @Override
    public String displayName() {
        return "Slovenščina";
    }

    @Override
    public char[] getExtraLetters() {
        return extraLetters;
    }

    @Override
    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public byte[] getSortCodes() {
        return SLOVENE_SORT_CODES;
    }

    private static String alphabet = "abcčdefghijklmnopqrsštuvwxyzž";

    private static String sortOrder = "aeiontrmjlsvpdkzuščgbhcžfwyxq";

    /**
     * Byte i is the ISO-8859-2 code of sortOrder's i-th letter, so this array must change together
     * with sortOrder.
     */
    private static byte[] SLOVENE_SORT_CODES = {
            0x61, 0x65, 0x69, 0x6f, 0x6e, 0x74, 0x72, 0x6d, 0x6a, 0x6c, 0x73, 0x76, 0x70, 0x64, 0x6b, 0x7a,
            0x75, (byte) 0xb9, (byte) 0xe8, 0x67, 0x62, 0x68, 0x63, (byte) 0xbe, 0x66, 0x77, 0x79, 0x78, 0x71
    };

    /**
     * Entry i is the alphabet position of sortOrder's i-th letter: sortOrder[1] is e, at alphabet
     * index 5, and sortOrder[17] is š, at index 20.
     */
    private static byte[] SLOVENE_SORT_INDICES = {
            0,  5,  9, 15, 14, 21, 18, 13, 10, 12, 19, 23, 16,  4, 11, 27,
            22, 20,  3,  7,  1,  8,  2, 28,  6, 24, 26, 25, 17,
    };

    private static char[] extraLetters = { 'q', 'w', 'x', 'y' };
}
