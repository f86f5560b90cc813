package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class ItalianLayout extends Language {

    private static String italianAccentedVowels = "àéíú";
    private static final String[] italianSectionLabels = { "Pronuncia", "Sillabazione", "Traduzione",
            "Etimologia / Derivazione", "Etimologia", "Derivazione" };

    /**
     * Lowercase letters ordered by frequency, separate from the uppercase string returned by
     * getLettersByFrequency.
     */
    private static final char[] italianSortedAlphabet = { 'i', 'a', 'e', 'r', 'o', 't', 's', 'n', 'c', 'm', 'l', 'g',
            'p', 'd', 'v', 'u', 'b', 'z', 'f', 'h', 'q', 'k', 'x', 'y', 'w', 'j' };

    @Override
    public String getLettersByFrequency() {
        return "AOIERTCLNSPGMDUBFVZHQ";
    }

    @Override
    public int getNameResourceId() {
        return LanguageIds.italian;
    }

    @Override
    public boolean isPunctuation(int code) {
        return CharClassifier.isCommonPunctuation(code) || CharClassifier.isExtraPunctuation(code);
    }

    @Override
    public String getAccentedVowels() {
        return italianAccentedVowels;
    }

    @Override
    public String getLanguageCode() {
        return "it";
    }

    @Override
    public String getDisplayName() {
        return "Italiano";
    }

    @Override
    public char[] getSortedAlphabet() {
        return italianSortedAlphabet;
    }

}
