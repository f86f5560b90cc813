/*
 * Vietnamese settings: UTF-16BE storage, case ignored, no codes accepted, the default vowel set,
 * and an upper-case sort string mixing plain Latin capitals with precomposed accented ones.
 */
package app.lang;

import ads.core.LanguageIds;

public class VietnameseLanguage extends Language
{
    private static final String[] pronunciationLabels = { "Cách phát âm" };

    public boolean isUpperCaseSensitive()		{ return false; }

    public int languageId() 
    { return LanguageIds.VIETNAMESE; }

    /**
     * Two bytes per char, so precomposed letters outside Latin-1, such as U+1EA0 in the sort
     * string, encode too.
     */
    public String getCharset()
    { return "UTF-16BE"; }

    public String getLanguageCode()
    { return "vi"; }

    public String displayName()
    { return "Việt"; }

    public boolean acceptsCode(int ch)
    { return false; }

    public String getUpperSortChars()
    { return "NHCITGAUMBO\u00c1RL\u0110Y\u00c0PSK\u01afEV\u00d4D\u00c2\u1ea2X\u00d3\u01a0\u00ca\u1ed2\u1ea0\u0102\u1ec2Q\u1ed0\u1ea6\u1ebe\u1eae\u1edc\u1ed8\u1ec6\u00d2\u00da\u1ea4\u00cd\u1eac\u1ec0\u1eda\u1ee4\u1ed4\u1ee2\u00d9\u00c8\u00c9\u1ecc\u1ece\u1ef0\u00cc\u0128\u1eec\u1ee6\u1eea\u00c3\u00dd\u1ee8\u1eca\u0168";
    }

    /**
     * Delegates to the inherited getDefaultVowels.
     */
    public char[] getVowels()				{ return getDefaultVowels(); }
    
    
}
