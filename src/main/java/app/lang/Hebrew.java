/*
 * Supplies Hebrew settings to the shared Language base class: letter case is reported as not
 * significant, acceptsCode rejects every code, letters are recognised by two Unicode ranges alone,
 * and maxCharBytes reports 10.
 */
package app.lang;

import ads.core.LanguageIds;

public class Hebrew extends Language {

    @Override
    public String getUpperSortChars() {
        return "\u05d9\u05d5\u05e8\u05dc\u05d4\u05e0\u05d0\u05de\u05e7\u05d1\u05e1\u05d3\u05e4\u05d8\u05d2\u05ea\u05df\u05e9\u05d7\u05dd\u05e2\u05db\u05e6\u05d6";
    }

    @Override
    public int languageId() {
        return LanguageIds.HEBREW;
    }

    @Override
    public boolean isUpperCaseSensitive() {
        return false;
    }

    @Override
    public boolean acceptsCode(int c) {
        return false;
    }

    @Override
    public boolean isLanguageLetter(char c) {
        // Hebrew block and Hebrew presentation forms
        return c >= 0x590 && c <= 0x5ff || c >= 0xfb1d && c <= 0xfb4f;
    }

    @Override
    public int maxCharBytes() {
        return 10;
    }

    @Override
    public String getLanguageCode() {
        return "he";
    }

    @Override
    public String displayName() {
        return "עברית";
    }
}
