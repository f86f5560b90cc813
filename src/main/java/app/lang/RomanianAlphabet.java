/*
 * Gives Romanian settings: a 26-letter frequency order, five diacritic letters as extras, k q w y
 * as rare, and a fixed dictionary lookup address. Only base codes and the values 1 and 33 pass
 * acceptsCode.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Romanian-specific support code.
 */
public class RomanianAlphabet extends Language {

    @Override
    public String getUpperSortChars() {
        // Includes Ă, Ș, Ț, Â and Î; Ș and Ț are the comma-below forms U+0218 and U+021A, not the
        // cedilla ones.
        return "AERI\u0102CTNOLUPSMDBGVFH\u0218Z\u021a\u00c2J\u00ceX";
    }
    @Override
    public int languageId() { return LanguageIds.romanian; }
    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||code == 1 || code == 33; }

    @Override
    public String dictionaryUrl() { return "https://dexonline.ro/definitie"; }

    /**
     * Lower-case â ă î ș ț, again using the comma-below forms for ș and ț.
     */
    private static String diacriticLetters = "\u00e2\u0103\u00ee\u0219\u021b";
    @Override
    public String extraLetters() { return diacriticLetters; }

    @Override
    public String getLanguageCode() { return "ro"; }
    @Override
    public String displayName() { return "română"; }

    static private char [] rareLetterChars = { 'k', 'q', 'w', 'y' };
    @Override
    public char [] getExtraLetters() { return rareLetterChars; }

    static private char [] alphabet = {
            'i','e','a','r','t','n','o','c','l','u',
            's','m','p','d','z','b','g','v','f','h',
            'j','x','k','w','y','q'
    };

    @Override
    public char [] letters() { return alphabet; }

    private static final String [] sectionHeadings = {
        "Etimologie", "Pronun\u021bie", "Traduceri"
    };
}
