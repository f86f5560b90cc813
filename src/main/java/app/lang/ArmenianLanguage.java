/*
 * Armenian language settings: letters are found by Unicode block, case is ignored, no codes are
 * accepted, and a fixed sort level and upper-case sort string are given.
 */
package app.lang;

import ads.core.LanguageIds;

public class ArmenianLanguage extends Language
{
    public boolean isUpperCaseSensitive()	{ return false; }

    public boolean isLanguageLetter(char c)
    {
        // Both ends are inclusive, so the whole Armenian block from U+0530 to U+058F counts.
        return c >= 0x530 && c <= 0x58f;
    }

    public String getLanguageCode()
    { return "hy"; }

    public String displayName()
    { return "հայերեն"; }

    public int getSortLevel()
    { return 11; }

    public int languageId()
    { return LanguageIds.ARMENIAN; }

    public boolean acceptsCode(int ch)
    { return false; }

    /**
     * All 36 characters lie in U+0531..U+0556, inside the range isLanguageLetter accepts.
     */
    public String getUpperSortChars()
    { return "\u0531\u0548\u0546\u053b\u0550\u0535\u053f\u054d\u0552\u053c\u054f\u0544\u0534\u0545\u054e\u0533\u0532\u0539\u0542\u054a\u0540\u0554\u054c\u0536\u0547\u0551\u053d\u054b\u053e\u0556\u0549\u0553\u0541\u0543\u0555\u053a"; }
}
