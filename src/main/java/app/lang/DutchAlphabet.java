package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class DutchAlphabet extends Language {

    @Override
    public String getUpperSortChars() { return "EARONILSTKDPBUHGMCVJWFZËYX"; }
    @Override
    public char mapDutchLetter(char ch) { switch (ch) { case 'I': return 'J'; case 'i': return 'j'; } return ch; }
    @Override
    public int languageId() { return LanguageIds.dutch; }
    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isStandardCode(code); }
    @Override
    public String getLanguageCode() { return "nl"; }
    @Override
    public String displayName() { return "Nederlands";}

    private static final String [] sectionHeadings = {
        "Uitspraak", "Woordafbreking", "Vertalingen", "Pronunciation", "Derived terms", "Translations",
        "Statistics", "References", "Anagrams", "External links"
    };

    /**
     * Holds all 26 plain letters with q last; ë ï ö are kept apart in extraLetters.
     */
    private static final char [] alphabet = {
        'e','n','r','t','a','i','s','o','l','d','g','k','p','u','m','h',
        'b','c','v','j','f','w','z','y','x','q'
    };

    @Override
    public char [] letters() { return alphabet; }

    private static String extraLetterString = "\u00EB\u00EF\u00F6";

    @Override
    public String extraLetters() { return extraLetterString; }
}
