/*
 * Catalan settings: accepts base codes plus 0x01 and 0x21, sorts by an order of the plain letters
 * a–z, and keeps two separate extra-letter sets.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class CatalanLanguage extends Language
{
	private static char[] specialChars = { 'k', 'w'};
    private static String accentedChars = "àéèíïóòúüç";

    public boolean acceptsCode(int ch)
    { return (CharClassifier.isBaseCode(ch) || ch == 0x01 || ch == 0x21); }

	public String getUpperSortChars()
	{ return "AERLITSONCDUPMGBÀFVXÓÍÒÈQHJYÚZÇ"; }

	public int languageId() { return LanguageIds.CATALAN; }

	/**
	 * Returns the accented letters, a different set from getExtraLetters, which gives 'k' and 'w'.
	 */
	public String extraLetters()
	{ return accentedChars; }

	public String getLanguageCode()
	{ return "ca"; }

    public String displayName()
    { return "Català"; }


    public char[] getExtraLetters()
    { return specialChars; }

    /**
     * Each of the 26 ASCII letters appears exactly once, and no accented letter is included.
     */
    public String getSortOrder()
    { return "earisntolucmdpgvbfxzqjhykw"; }

}
