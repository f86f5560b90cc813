/*
 * Supplies Italian settings: the language id and code, the display name, four accented vowels
 * offered as extra letters, and a 26-letter ordering of the plain Latin alphabet returned from
 * letters(). A code is accepted when CharClassifier classes it as a base or standard code.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class ItalianLayout extends Language {

    private static String italianAccentedVowels = "àéíú";
    private static final String[] italianSectionLabels = { "Pronuncia", "Sillabazione", "Traduzione",
            "Etimologia / Derivazione", "Etimologia", "Derivazione" };

    private static final char[] italianSortedAlphabet = { 'i', 'a', 'e', 'r', 'o', 't', 's', 'n', 'c', 'm', 'l', 'g',
            'p', 'd', 'v', 'u', 'b', 'z', 'f', 'h', 'q', 'k', 'x', 'y', 'w', 'j' };

    @Override
    public String getUpperSortChars() {
        // Holds 21 capitals, so j, k, w, x and y appear in letters() but not here.
        return "AOIERTCLNSPGMDUBFVZHQ";
    }

    @Override
    public int languageId() {
        return LanguageIds.italian;
    }

    @Override
    public boolean acceptsCode(int code) {
        return CharClassifier.isBaseCode(code) || CharClassifier.isStandardCode(code);
    }

    @Override
    public String extraLetters() {
        return italianAccentedVowels;
    }

    @Override
    public String getLanguageCode() {
        return "it";
    }

    @Override
    public String displayName() {
        return "Italiano";
    }

    @Override
    public char[] letters() {
        return italianSortedAlphabet;
    }

}
