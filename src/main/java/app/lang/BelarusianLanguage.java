/*
 * Belarusian settings on CyrillicLanguage: Cyrillic-block letter test, case ignored, no codes
 * accepted, and a 32-letter upper-case sort string.
 */
package app.lang;

import ads.core.LanguageIds;

public class BelarusianLanguage extends CyrillicLanguage
{
    public boolean isUpperCaseSensitive()	{ return false; }

    public boolean isLanguageLetter(char c)
    {
        // The range is inclusive from U+0400 to U+04FF, the whole Cyrillic block, so upper and
        // lower case both pass.
        return (c >= 0x400 && c <= 0x4ff);
    }

    public String getLanguageCode()
    { return "be"; }

    public String displayName()
    { return "беларуская"; }

    public int languageId()	{ return LanguageIds.BELARUSIAN; }

    public boolean acceptsCode(int ch)
    { return false; }

    public String getUpperSortChars() { return "\u0410\u041d\u0420\u041a\u0406\u041b\u0422\u0421\u042b\u0415\u041e\u042f\u0414\u0412\u041c\u041f\u042d\u0423\u0413\u0411\u0417\u0428\u0427\u042c\u0426\u040e\u0419\u0424\u0416\u0425\u0401\u042e"; }
}
