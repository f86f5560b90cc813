/*
 * Treats Persian as caseless text stored as UTF-16BE, with a 27-letter alphabet and a
 * frequency-ranked sort string. Letters are recognised by Unicode range, and acceptsCode rejects
 * every code.
 */
package app.lang;

import ads.core.LanguageIds;

public class PersianAlphabet extends Language {

    @Override
    public String getUpperSortChars() {
        return "\u0627\u06cc\u0631\u0648\u0646\u0644\u06a9\u062a\u0633\u0645\u0628\u062f\u0647\u06af\u067e\u0634\u0632\u0641\u062c\u062e\u0686\u0642\u0622\u063a\u0698\u0637\u0639\u062d\u0626\u0635\u0630";
    }

    @Override
    public boolean isUpperCaseSensitive() { return false; }
    @Override
    public boolean acceptsCode(int code) { return false; }

    /**
     * Both bounds are inclusive, so the whole Arabic block U+0600–U+06FF and the chars above it up
     * to U+0800 count as letters.
     */
    @Override
    public boolean isLanguageLetter(char c) { return c >= 0x0600 && c <= 0x0800; }

    public static String persianLetters = "\u0622\u0626\u0627\u0628\u062a\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0639\u0641\u0642\u0644\u0645\u0646\u0647\u0648\u067e\u0686\u0698\u06a9\u06af\u06cc";

    @Override
    public String getAlphabet() { return persianLetters; }

    @Override
    public int maxCharBytes() { return 4; }

    @Override
    public String getCharset() { return "UTF-16BE"; }

    @Override
    public String getLanguageCode() { return "fa"; }
    @Override
    public String displayName() { return "\u0641\u0627\u0631\u0633\u06cc";}

    @Override
    public int languageId() { return LanguageIds.persian; }
}
