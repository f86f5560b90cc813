/*
 * Bulgarian settings on CyrillicLanguage: a 30-letter lower-case alphabet, its own sort string,
 * and a lower-case letter test.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class BulgarianLanguage extends CyrillicLanguage
{
    private static String alphabet = "абвгдежзийклмнопрстуфхцчшщъьюя";

    /**
     * Despite its name, this is the string getSortOrder returns, and it holds consonants as well.
     */
    private static String vowels = "аеионтрвлспкмздяъубчгхжшцщфйюь";
    public boolean acceptsCode(int ch)
    { return (CharClassifier.isBaseCode(ch) || ch == 0x01 || ch == 0x21); }

    public String getUpperSortChars()
    { return "АИРЕОКНЛТСДВМЪБПУГЧЯЗЦХЖЙФШЩЮ"; }

    @Override
    public int languageId() 	{ return LanguageIds.BULGARIAN; }


    public boolean isLanguageLetter(char c)		{
        // Accepts the 32 lower-case letters 'а'..'я' plus 'i', 'v', 'x' and U+0456; upper-case
        // Cyrillic fails.
        return (c >= 'а' && c <= 'я') || "ivx\u0456".indexOf(c) != -1;
    }

    public boolean usesBasicAlphabet()		{ return false; }

    public String getAlphabet()
    { return alphabet; }

    public String getVariant()
    { return null; }

    /**
     * This is a plain cast, so bytes above 0x7F come out negative; for example (byte)0xE0 gives
     * -32.
     */
    public int mapByte(byte b)
    { return (int) b; }


    public String getLanguageCode()
    { return "bg"; }

    public String displayName()
    { return "Български"; }

    public String getSortOrder()
    { return vowels; }
}
