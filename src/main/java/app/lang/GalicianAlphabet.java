/*
 * Gives Galician settings: a 27-letter alphabet with ñ, fifteen accented extras, j k w y as rare
 * letters, and frequency sort strings. Only base codes and the values 1 and 33 pass acceptsCode.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Galician-specific support code.
 */

public class GalicianAlphabet extends Language {
    @Override
    public String getUpperSortChars() { return "AERIOSNCTDLMUPBXFVGÓÍÁHÑZQÉÚKWYJ"; }

    @Override
    public int languageId() { return LanguageIds.galician; }

    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||code == 1 || code == 33; }

    private static String basicLetters = "abcdefghijklmnñopqrstuvwxyz";
    @Override
    public String getAlphabet() { return basicLetters; }

    private static String accentedLetterString = "áãäçéèíîïóôõúùü";

    @Override
    public String extraLetters() { return accentedLetterString; }

    @Override
    public String getLanguageCode() { return "gl"; }
    @Override
    public String displayName() { return "Galego";}

    static private char [] rareLetterChars = { 'j', 'k', 'w', 'y' };

    @Override
    public char [] getExtraLetters() { return rareLetterChars; }

    /**
     * A reordering of all 27 letters of basicLetters, ñ included.
     */
    @Override
    public String getSortOrder() { return "aeriosnctdlmupbxfvghñzqkwyj"; }

    private static int [] frequencyThresholds = {500, 1500, 4000, 7000, 10000, 16000, 24000, 33000, 43000};
}
