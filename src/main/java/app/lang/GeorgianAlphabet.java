/*
 * Treats Georgian as caseless script text. Letters are recognised by Unicode range, no
 * CharClassifier code is accepted, and each char may take up to 12 bytes.
 */
package app.lang;

import ads.core.LanguageIds;

public class GeorgianAlphabet extends Language {

    @Override
    public String getUpperSortChars() { return "\u10d8\u10d0\u10d4\u10e0\u10dc\u10dd\u10da\u10e1\u10db\u10e3\u10d5\u10d9\u10e2\u10d1\u10d3\u10d7\u10d2\u10ee\u10de\u10e4\u10d6\u10e8\u10e5\u10ef\u10e9\u10ea\u10e6\u10ec\u10e7\u10f0\u10eb\u10ed\u10df"; }
    @Override
    public int languageId() { return LanguageIds.georgian; }

    @Override
    public boolean isUpperCaseSensitive() { return false; }
    @Override
    public boolean acceptsCode(int code) { return false; }

    @Override
    public boolean isLanguageLetter(char c) {
        // Covers the Georgian block U+10A0–U+10FF and the Georgian Supplement U+2D00–U+2D2F;
        // anything else, Latin included, is rejected.
        return (c >= 0x10a0 && c <= 0x10ff) || (c >= 0x2d00 && c <= 0x2d2f) ;
    }

    @Override
    public int maxCharBytes() { return 12; }

    @Override
    public String getLanguageCode() { return "ka"; }
    @Override
    public String displayName() { return "\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d8";}
}
