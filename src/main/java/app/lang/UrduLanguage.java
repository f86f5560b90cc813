/*
 * Urdu settings: letters are found by four Arabic-script Unicode ranges, case is ignored, no codes
 * are accepted, and a fixed sort level and upper-case sort string are given.
 */
package app.lang;

import ads.core.LanguageIds;

public class UrduLanguage extends Language
{
    public boolean isUpperCaseSensitive()	{ return false; }

    public int languageId()        { return LanguageIds.URDU; }

    public boolean isLanguageLetter(char c)
    {
        // Inclusive ranges for the Arabic block, Arabic Supplement, and both Arabic Presentation
        // Forms blocks.
        return ((c >= 0x600 && c <= 0x6ff)  ||  // Arabic
                (c >= 0x750 && c <= 0x77f)  ||  // Arabic extension
                (c >= 0xfb50 && c <= 0xfdff)||  // Arabic presentation A
                (c >= 0xfe70 && c <= 0xfeff));  // Arabic presentation B
    }

    public String getLanguageCode()
    { return "ur"; }

    public String displayName()
    { return "\u0627\u0631\u062f\u0648"; }

    public int getSortLevel()
    { return 4; }


    /**
     * Every char lies in U+0600..U+06FF, the first range isLanguageLetter accepts.
     */
    public String getUpperSortChars()
    { return "\u06cc\u0627\u0646\u0648\u0631\u0644\u06a9\u0633\u0645\u0628\u0679\u06c1\u06af\u0688\u062a\u06be\u067e\u062c\u062f\u0626\u0686\u0634\u0641\u0632\u0691\u0622\u062d\u0637\u0642\u062e\u06d2\u063a"; }

    public boolean acceptsCode(int ch)
    { return false; }
}
