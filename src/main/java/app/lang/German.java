/*
 * Supplies German settings to the shared Language base class: the character codes it accepts, the
 * upper-case sort characters, the alphabet, extra letters, locale code and display name. The
 * static flag extended drives both getAlphabet and letters. When it is true, both switch from the
 * plain 26-letter set to one that also holds the umlauts and ß; when false, both leave them out.
 * Sorting is enabled.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class German extends Language {

    private static boolean extended;

    @Override
    public String getUpperSortChars() {
        return "EARSNLITHOUCKBMGPDFWZÄVÜYÖJXßQ";
    }

    @Override
    public int languageId() {
        return LanguageIds.GERMAN;
    }

    @Override
    public boolean acceptsCode(int c) {
        return CharClassifier.isBaseCode(c) || CharClassifier.isStandardCode(c);
    }

    @Override
    public boolean supportsSorting() {
        return true;
    }

    // Upper-cases the word, leaving ß as it is
    @Override
    public String toUpperCaseTurkish(String word) {
        // Java's String.toUpperCase expands ß to SS and so changes the string's length. Words
        // without ß can take that whole-string path, while the others are upper-cased one char at
        // a time through the inherited single-char method.
        if (word.indexOf('ß') < 0) {
            return word.toUpperCase();
        }
        char[] chars = word.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (c != 'ß') {
                chars[i] = toUpperCaseTurkish(c);
            }
        }
        return new String(chars);
    }

    @Override
    public String getAlphabet() {
        return extended ? "abcdefghijklmnopqrstuvwxyzäöüß" : "abcdefghijklmnopqrstuvwxyz";
    }

    @Override
    public String getVariant() {
        return null;
    }

    private static String specialLetters = "äöüß";

    @Override
    public String extraLetters() {
        return specialLetters;
    }

    @Override
    public String getLanguageCode() {
        return "de";
    }

    @Override
    public String displayName() {
        return "Deutsch";
    }

    private static char[] baseLetters = { 'e', 'n', 'r', 's', 't', 'i', 'a', 'l', 'h', 'u', 'g', 'c', 'o', 'd',
                    'm', 'b', 'k', 'f', 'p', 'z', 'w', 'v', 'y', 'j', 'x', 'q' };
    private static char[] extendedLetters = { 'e', 'n', 'r', 's', 't', 'i', 'a', 'l', 'h', 'u', 'g', 'c', 'o', 'd',
            'm', 'b', 'k', 'f', 'p', 'z', 'w', 'v', 0xE4, 0xF6, 0xFC, 'y', 0xDF, 'j', 'x', 'q' };

    @Override
    public char[] letters() {
        return extended ? extendedLetters: baseLetters;
    }
}
