/*
 * Gives Portuguese settings: a 27-letter alphabet with ç, ten accented vowels as extras, k w y as
 * rare, a frequency letter list, and a byte mapping that frees the value 100. No dictionary
 * address is given, and a Portuguese not-found message is supplied.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Portuguese-specific support code.  Section heading patterns are not defined.
 */
public class PortugueseAlphabet extends Language {

    @Override
    public String getUpperSortChars() { return "AOERILCTNSDUMPBGHVFÃÁÇQÓJÉXÍZÔÊÂÚ"; }
    @Override
    public int languageId() { return LanguageIds.portuguese; }
    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isExtendedCode(code); }

    @Override
    public boolean usesBasicAlphabet() { return false; }
    @Override
    public boolean isLanguageLetter(char ch) {
        // Only a–z and ç pass; accented vowels such as á, listed in extraLetters, return false.
        return (ch >= 'a' && ch <= 'z') || ch == "\u00e7".charAt(0);
    }
    private static String basicLetters = "abcçdefghijklmnopqrstuvwxyz";
    @Override
    public String getAlphabet() { return basicLetters; }
    
    @Override
    public String dictionaryUrl() { return null; }
    @Override
    public String notFoundMessage() { return "A palavra inserida não foi encontrada"; }
    /**
     * Leaves room for one extra value. Bytes 0 to 99 are kept and -25 becomes 100. Any other byte
     * gains one, so 100 becomes 101 and -2 becomes -1.
     */
    @Override
    public int mapByte(byte b) { return b == -25 ? 100 : (b >= 0 && b <= 99) ? b : b + 1; }

    /**
     * Holds all 27 letters of basicLetters, ç included, in a different order.
     */
    static private char [] frequencyLetterChars =
            { 'a', 'e', 's', 'r', 'i', 'o', 'm', 'n', 't', 'c', 'd', 'l', 'u', 'p', 'v', 'g', 'b', 'f', 'h',
                    'z', 'j', 'q', 'ç', 'x', 'w', 'k', 'y' };

    private static String accentedVowels = "áâãéêíóôõú";
    @Override
    public String extraLetters() { return accentedVowels; }

    @Override
    public String getLanguageCode() { return "pt"; }
    @Override
    public String displayName() { return "Português";}

    static private char [] rareLetterChars = { 'k', 'w', 'y' };

    @Override
    public char [] getExtraLetters() { return rareLetterChars; }

    @Override
    public char [] letters() { return frequencyLetterChars; }
}
