/*
 * Japanese settings: letters are lower-case ASCII plus the Kanji, Hiragana and Katakana ranges,
 * text is stored as UTF-16BE, case is ignored and no codes are accepted.
 */
package app.lang;

public class JapaneseLanguage extends Language
{
    public boolean isUpperCaseSensitive()	{ return false; }

    public boolean isLanguageLetter(char c)
    {
        // All ranges are inclusive, and upper-case ASCII A–Z is not accepted.
        return ((c >= 0x61 && c <= 0x7a) ||     // lower case a-z
                (c >= 0x4e00 && c <= 0x9fbf) || // Kanji
                (c >= 0x3040 && c <= 0x309f) || // Hiragana
                (c >= 0x30a0 && c <= 0x30ff) ); // Katakana
    }

    public String getAlphabet()
    {
        // Every char here lies in the Katakana range U+30A0..U+30FF, so each one passes
        // isLanguageLetter.
        return "\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ac\u30ad\u30ae\u30af\u30b0\u30b1\u30b2\u30b3\u30b4\u30b5\u30b7\u30b8\u30b9\u30bb\u30bd\u30bf\u30c0\u30c1\u30c6\u30c7\u30c8\u30c9\u30ca\u30cb\u30cd\u30ce\u30cf\u30d0\u30d1\u30d2\u30d3\u30d4\u30d5\u30d6\u30d7\u30d8\u30d9\u30da\u30db\u30dc\u30dd\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f4";
    }

    /**
     * Uses a fixed two bytes per char, so any char in the Basic Multilingual Plane encodes without
     * loss.
     */
    public String getCharset()
    { return "UTF-16BE"; }

    public String getLanguageCode()
    { return "ja"; }

    public String displayName()
    { return "日本語"; }

    public int getSortLevel()
    { return 7; }

    public String getUpperSortChars()
    { return "\u30fc\u30f3\u30b9\u30eb\u30c8\u30c3\u30ea\u30e9\u30a2\u30a4\u30af\u30fb\u30c9\u30a6\u30d5\u30ab\u30b7\u30ed\u30bf\u30d0\u30ec\u30c1\u30a3\u30b8\u30b0\u30de\u30d6\u30ad\u30b3\u30e5\u30d1\u30aa\u30c6\u30d7\u30cb\u30d9\u30e3\u30b5\u30cf\u30c7\u30ca\u30ac\u30c0\u30a7\u30d3\u30dc\u30e0\u30b1\u30d4\u30ba\u30c4\u30a8\u30e1\u30b4\u30bb\u30cd\u30df\u30e2\u30e7\u30ef\u5c4b\u30bd\u5dde\u30da\u30dd\u30ce\u30d2\u30f4\u5b50\u8eca\u8a08\u30ae\u30db\u99ac\u30e4\u5927\u30a9\u5c0f\u30b2";
    }

    public int languageId()		{ return 0; }

    public boolean acceptsCode(int ch)
    { return false; }
}
