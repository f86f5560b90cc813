/*
 * Korean settings: letters are lower-case ASCII plus the Hangul blocks, enclosed CJK forms and
 * half/full-width forms. Text is UTF-16BE, case is ignored and no codes are accepted. getAlphabet
 * and getUpperSortChars return fixed strings of precomposed syllables.
 */
package app.lang;

public class KoreanLanguage extends Language
{
    public boolean isUpperCaseSensitive()		{ return false; }

    public boolean isLanguageLetter(char c)
    {
        // Ranges are inclusive and one match is enough. Upper-case ASCII is excluded, while
        // full-width Latin letters pass through the U+FF00..U+FFEF range.
        return ((c >= 0x61 && c <= 0x7a) ||     // Lower case a-z
                (c >= 0xac00 && c <= 0xd7af) || // Hangul syllables
                (c >= 0x1100 && c <= 0x11ff) || // Hangul Jamo
                (c >= 0x3130 && c <= 0x318f) || // Hangul Compatibility Jamo
                (c >= 0x3200 && c <= 0x32ff) || // Enclosed CJK Letters and Months
                (c >= 0xa960 && c <= 0xa97f) || // Hangul Jamo Extended-A
                (c >= 0xd7b0 && c <= 0xd7ff) || // Hangul Jamo Extended-B
                (c >= 0xff00 && c <= 0xffef));  // Halfwidth and Fullwidth Forms
    }

    public String getAlphabet()
    {
        // Built from two literals; every char is in U+AC00..U+D7AF, so each one passes
        // isLanguageLetter.
        return "\uac00\uace0\uad50\uadf8\ub098\ub2c8\ub2e4\ub370\ub3c4\ub4dc\ub77c\ub808\ub85c\ub8e8\ub9ac\ub9c8\uba54\ubaa8\ubbf8\ubc14\ubc84\ubca0\ubcf4\ube0c\ube44\ube4c\uc0ac\uc138\uc18c\uc2a4\uc2dc\uc544\uc548\uc54c\uc5d0\uc5d8"+
                "\uc624\uc694\uc70c\uc720\uc774\uc7a5\uc81c\uc870\uc874\ucc9c\uce74\ucf00\ucf54\ud06c\ud074\ud1a0\ud30c\ud398\ud504\ud53c\ud558\ud638\ud6c4";
    }

    public int languageId()		{ return 0; }

    public boolean acceptsCode(int ch)
    { return false; }

    public int getSortLevel()
    { return 6; }

    public String getUpperSortChars()
    {
        // Four concatenated literals, all within the Hangul syllables range U+AC00..U+D7AF.
        return "\uc2a4\ub9ac\uc774\ud2b8\uc544\ub77c\uae30\ub098\ub4dc\ub808\ube44\ub85c\ub9c8\ub3c4\ud504\uc2dc\ubc14\uc9c0\uc790\ud06c\uc0ac\uc8fc\uc624\uac00\ud0c0\uc218\uc6b0\ub2c8\ubbf8\ubb34\ud30c\ub974\uace0"+
                "\ub2e4\uc7a5\uc5b4\ucf54\uad6c\uce74\ubc84\ud558\uc18c\uce58\uc870\ubca0\ud53c\ube0c\ud2f0\uc778\ud1a0\ub300\ub8e8\ub178\ub7ec\uc804\ud0a4\ub514\ud130\ud14c\uadf8\uc77c\ub124\ub9b0\uc138\ud574\ub798\uac1c\uac70"+
                "\uacc4\ubcf4\uc591\uba54\ubc1c\ucc28\ud638\ubaa8\uc6d0\ub2f9\ud3ec\ubc30\ub450\ud074\uc988\uc2ac\ucee4\ucf00\ubb3c\ub07c\uc0b0\uc0c8\ud50c\uc5d0\uc6b4\ud398\uad00\uc131\uc950\uc18d\uadc0\uc9d1\uae00\ube14\uc758\ucf5c"+
                "\ub9d0\ud654\ubaa9\ub791\uac04\uc81c\ubc29\uac8c\uccb4\uace8\ucd08\ub958\ubd80\uad81\ucd94\uc640\uc694\uc6e8\uc704\uc720\ub780\ub79c";
   }

    /**
     * Two bytes per char, so every syllable above encodes in exactly two bytes.
     */
    public String getCharset()
    { return "UTF-16BE"; }

    public String getLanguageCode()
    { return "ko"; }

    public String displayName()
    { return "조선어"; }




}
