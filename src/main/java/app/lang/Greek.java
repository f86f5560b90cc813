/*
 * Supplies Greek settings to the shared Language base class: Windows-1253 as charset, a 24-letter
 * lower-case alphabet, a separate sort order, accented vowels as extra letters, and up to three
 * bytes per character. The letter test, the alphabet and the sort-key adjustment all either leave
 * out the final sigma ς or treat it as σ, so a word sorts the same whichever sigma it ends in.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class Greek extends Language {

    @Override
    public String getUpperSortChars() {
        return "ΑΟΣΙΡΤΝΚΛΠΜΆΕΊΌΥΓΔΈΒΗΎΦΧΖΉΩΘΞΏΪΨ";
    }

    @Override
    public int languageId() {
        return LanguageIds.GREEK;
    }

    @Override
    public boolean acceptsCode(int c) {
        return CharClassifier.isBaseCode(c) || c == 1 || c == 0x21;
    }

    @Override
    public boolean isLanguageLetter(char c) {
        // ς sits between ρ and σ in Unicode, so splitting the range there excludes it; accented
        // vowels such as ά lie outside both ranges too.
        return c >= "α".charAt(0) && c <= "ρ".charAt(0) || c >= "σ".charAt(0) && c <= "ω".charAt(0);
    }

    @Override
    public String getAlphabet() {
        return alphabet;
    }

    @Override
    public int maxCharBytes() {
        return 3;
    }

    // Maps a trailing 0xf2 byte (ς in Windows-1253) to 0xf3 (σ).
    @Override
    public byte[] toSortBytes(String word) {
        byte[] sortKey = super.toSortBytes(word);
        if (sortKey != null && sortKey.length != 0 && sortKey[sortKey.length - 1] == (byte) 0xf2) {
            sortKey[sortKey.length - 1] = (byte) 0xf3;
        }
        return sortKey;
    }

    private static String alphabet = "αβγδεζηθικλμνξοπρστυφχψω"; // omits the final sigma 'ς'

    private static String accentedLetters = "άέήίόύώϊϋ";

    @Override
    public String extraLetters() {
        return accentedLetters;
    }

    @Override
    public String getCharset() {
        return "Windows-1253";
    }

    @Override
    public String getLanguageCode() {
        return "el";
    }

    @Override
    public String displayName() {
        return "Ελληνικά";
    }

    private static final String[] sectionTitles = { "Ετυμολογία", "Μεταφράσεις", "Προφορά" };

    private static String sortOrder = "αοετινσρκμυπληωγδφθχζβξψ";

    @Override
    public String getSortOrder() {
        return sortOrder;
    }
}
