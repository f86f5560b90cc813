package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class CatalanLanguage extends Language
{
	/**
	 * Letters handled apart from the usual ones.
	 */
	private static char[] specialChars = { 'k', 'w'};
    private static String accentedChars = "àéèíïóòúüç";

    public boolean isAcceptedCode(int ch)
    { return (CharClassifier.isLetterCode(ch) || ch == 0x01 || ch == 0x21); }

	public String getUpperSortChars()
	{ return "AERLITSONCDUPMGBÀFVXÓÍÒÈQHJYÚZÇ"; }

	public int getLanguageId() { return LanguageIds.CATALAN; }

	public String getAccentedChars()
	{ return accentedChars; }

	public String getLanguageCode()
	{ return "ca"; }

    public String getNativeName()
    { return "Català"; }


    public char[] getSpecialChars()
    { return specialChars; }

    /**
     * Lower-case order with accented letters left out; the capitals list does include them.
     */
    public String getSortOrder()
    { return "earisntolucmdpgvbfxzqjhykw"; }

}
