/*
 * Gives French settings: a 26-letter frequency order, fifteen accented letters and ligatures as
 * extras, and an upper-case sort string that also ranks É, È and À. Codes pass when CharClassifier
 * counts them as base or standard.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * French-specific support code.
 */
public class FrenchAlphabet extends Language {

    @Override
    public String getUpperSortChars() {
        return "EAROILTNUSCPDBMGHÉFVÈYQÀKJZX";
    }

    @Override
    public int languageId() { return LanguageIds.french; }

    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isStandardCode(code); }

    private static final String [] sectionHeadings = {
        "Étymologie", "Traductions", "Prononciation", "Références",
        "Anagrammes", "Voir aussi", "Traductions \u00e0 classer suivant le sens\u00a0:"
    };

    private static final char [] alphabet = {
        'e','s','i','a','r','n','t','o','l','u',
        'c','m','p','d','g','b','f','h','z','v',
        'q','y','x','j','k','w'
    };

    @Override
    public char [] letters() { return alphabet; }

    private static String accentedLetters = "àâçèéêëîïôûüÿæœ";

    @Override
    public String extraLetters() { return accentedLetters; }

    @Override
    public String getLanguageCode() { return "fr"; }
    @Override
    public String displayName() { return "Français"; }
}
