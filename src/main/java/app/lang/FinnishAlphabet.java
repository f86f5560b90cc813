/*
 * Gives Finnish settings: the 26 basic Latin letters plus å ä ö, a frequency sort order, and a
 * byte mapping. The mapping keeps non-negative bytes and moves three negative ones to 123–125. No
 * dictionary address is provided.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Finnish-specific support code.  Section heading patterns are not defined.
 */
public class FinnishAlphabet extends Language {

    @Override
    public String getUpperSortChars() { return "AIKTULNRSOEPMHVÄYJDBGÖFC"; }

    @Override
    public int languageId() { return LanguageIds.finnish; }

    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isExtendedCode(code); }

    @Override
    public boolean usesBasicAlphabet() { return false; }
    @Override
    public boolean isLanguageLetter(char ch) {
        // Only lowercase letters pass; 'A' or 'Ä' returns false.
        return (ch >= 'a' && ch <= 'z') || basicLetters.indexOf(ch) != -1;
    }

    private static String basicLetters = "åäö";

    @Override
    public String getAlphabet() { return "abcdefghijklmnopqrstuvwxyz" + basicLetters; }
    @Override
    public String dictionaryUrl() { return null; }

    @Override
    public int mapByte(byte b) {
        if (b >= 0)
            return b;
        switch (b) {
            case -28: return 124;
            case -27: return 123;
            case -10: return 125;
        }
        return 0;
    }

    @Override
    public String getLanguageCode() { return "fi"; }
    @Override
    public String displayName() { return "Suomi";}

    @Override
    public String rareLetterString() { return "qwxzå"; }

    /**
     * Holds the 29 letters of getAlphabet in a different order.
     */
    @Override
    public String getSortOrder() { return "sarnetilkogdmpufväböhåycjxzqw"; }
}
