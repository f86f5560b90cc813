/*
 * Gives the English settings: a 26-letter frequency order, é as the one extra letter, and the en
 * code and English id. A sense counts as single only when its number is 1, through
 * isFirstEtymology.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * English-specific support code
 */
public class EnglishAlphabet extends Language {

    private static final String [] sectionHeadings = {
        "Etymology", "Etymology 1", "Etymology 2", "Etymology 3", "Pronunciation",
        "Derived terms", "Translations", "Statistics", "References", "Anagrams", "External links"
    };

    /**
     * All 26 lowercase letters, ordered from e down to j.
     */
    private static final char [] frequencyLetters = {
        'e','s','i','a','n','r','t','o','l','c','d','u','g','p','m','h',
        'b','y','f','v','k','w','z','x','q','j'
    };

    @Override
    public String getUpperSortChars() { return "EAROITNLSCHBUDGPMKWFYVJZXQ"; }

    @Override
    public char [] letters() { return frequencyLetters; }

    @Override
    public int languageId() { return LanguageIds.english; }

    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isStandardCode(code); }

    /**
     * Sense 1 yields true; 0, 2 or any other number yields false.
     */
    @Override
    public boolean isSingleSense(int senseNumber) { return isFirstEtymology(senseNumber); }

    @Override
    public String extraLetters() { return "\u00e9"; }

    @Override
    public String getLanguageCode() { return "en"; }
    @Override
    public String displayName() { return "English";}

    public final boolean isFirstEtymology(int etymNumber) { return etymNumber == 1; }
}
