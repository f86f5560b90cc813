package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Turkish language implementation with special handling for dotted/dotless I.
 *
 * <p>Turkish has unique uppercase/lowercase rules for the letter I:
 * <ul>
 *   <li>I (uppercase) + ı (lowercase) - without dot</li>
 *   <li>İ (capital with dot) + i (lowercase with dot)</li>
 * </ul>
 *
 * <p>This class overrides {@link #toLowerCaseTurkish} and
 * {@link #toUpperCaseTurkish} to handle these rules.
 *
 * @see Language#toLowerCaseTurkish(char)
 * @see Language#toUpperCaseTurkish(char)
 */
public class TurkishLayout extends Language {

    private static String turkishAlphabet = "abcçdefgğhiıjklmnoöpqrsştuüvwxyz";
    private static String turkishFrequencyOrder = "aeilrnımdktysuzşobğücgçpvhöfjqwx";
    /**
     * The frequency order with ı, ş, ğ, ü, ç and ö removed, leaving the 26 plain Latin letters.
     */
    private static String turkishBasicLetterOrder = "aeilrnmdktysuzobcgpvhfjqwx";
    /**
     * Holds 29 codes, one for each of the first 29 letters of turkishFrequencyOrder, which leaves
     * out q, w and x.
     */
    private static byte[] turkishCharCodes = { 0x61, 0x65, 0x69, 0x6C, 0x72, 0x6E, (byte) 0xFD, 0x6D, 0x64, 0x6B,
            0x74, 0x79, 0x73, 0x75, 0x7A, (byte) 0xFE, 0x6F, 0x62, (byte) 0xF0, (byte) 0xFC, 0x63, 0x67,
            (byte) 0xE7, 0x70, 0x76, 0x68, (byte) 0xF6, 0x66, 0x6A };
    private static byte[] turkishKeyOrder = { 0, 5, 10, 14, 20, 16, 11, 15, 4, 13, 23, 27, 21, 24, 28, 22, 17, 1, 8,
            25, 2, 7, 3, 19, 26, 9, 18, 6, 12 };
    /**
     * These three are also members of turkishAlphabet, and isLanguageLetter accepts them.
     */
    private static char[] turkishExtraLetters = { 'q', 'w', 'x' };

    @Override
    public byte[] getSortIndices() {
        return turkishKeyOrder;
    }

    @Override
    public String getUpperSortChars() {
        return "AEKRN\u0130LTSMOUYIBDPZÜÇVG\u015EHC\u011EFÖJ";
    }

    @Override
    public int languageId() {
        return LanguageIds.turkish;
    }

    @Override
    public boolean acceptsCode(int code) {
        // Same rule as for Arabic: base codes plus the two extra codes 1 and 33.
        return CharClassifier.isBaseCode(code)
                || code == 1 || code == 33;
    }

    @Override
    public boolean hasUpperCaseForms() {
        return false;
    }

    @Override
    public boolean isLanguageLetter(char ch) {
        // Accepts a to z, including q, w and x, plus the six listed letters. For example, ı
        // returns true while â returns false.
        if (ch >= 'a' && ch <= 'z') {
            return true;
        }
        String vowels = "çğıöşü";
        int index = vowels.indexOf(ch);
        return index != -1;
    }

    @Override
    public char toLowerCaseTurkish(char ch) {
        if (ch == "I".charAt(0)) {
            return "ı".charAt(0);
        } else if (ch == "İ".charAt(0)) {
            return "i".charAt(0);
        } else {
            return Character.toLowerCase(ch);
        }
    }

    @Override
    public String toLowerCaseTurkish(String str) {
        char[] chars = str.toCharArray();
        // Converts each char in place, so a character whose standard lower form is longer than one
        // char still yields a single char.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            chars[i] = toLowerCaseTurkish(ch);
        }
        return new String(chars);
    }

    @Override
    public char toUpperCaseTurkish(char ch) {
        // String.toUpperCase uses the default locale, and only the first char of its result is
        // kept. A character whose upper form expands, such as ß to SS, therefore comes back as S.
        if (ch == "ı".charAt(0)) {
            return "I".charAt(0);
        } else if (ch == "i".charAt(0)) {
            return "İ".charAt(0);
        } else {
            char[] cc = { ch };
            String str = new String(cc);
            return str.toUpperCase().charAt(0);
        }
    }

    @Override
    public String toUpperCaseTurkish(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            chars[i] = toUpperCaseTurkish(ch);
        }
        return new String(chars);
    }

    @Override
    public String getAlphabet() {
        // useStandard switches to the inherited alphabet, dropping the Turkish-specific
        // letters.
        return useStandard ? super.getAlphabet() : turkishAlphabet;
    }

    @Override
    public String getCharset() {
        return "Windows-1254";
    }

    @Override
    public String getLanguageCode() {
        return "tr";
    }

    @Override
    public String displayName() {
        return "Türkçe";
    }

    @Override
    public char[] getExtraLetters() {
        return turkishExtraLetters;
    }

    @Override
    public String getSortOrder() {
        // When useStandard is set, the 26-letter basic order replaces the 32-letter one, matching
        // the switch in getAlphabet.
        return useStandard ? turkishBasicLetterOrder : turkishFrequencyOrder;
    }

    @Override
    public byte[] getSortCodes() {
        return turkishCharCodes;
    }

}
