/*
 * Handles Estonian text in ISO-8859-2 and ranks its letters for sorting. Text is encoded with õ
 * rewritten as ô, and every decode path rewrites ô back to õ, so toBytes and the three decoders
 * must stay paired. A 32-letter alphabet with ä ö õ š ü ž replaces the basic one, and c q w x y
 * are marked rare. The rank table, the sort order string (all 32 letters reordered) and the sort
 * codes supply the frequency-based ordering.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

import java.io.UnsupportedEncodingException;

public class EstonianAlphabet extends Language {

    private static int [] frequencyThresholds = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};

    @Override
    public byte [] getSortIndices() { return rankTable; }

    @Override
    public String getUpperSortChars() { return "AIERKLSUTNOMPVDHGÄBJÕÜÖ"; }
    @Override
    public int languageId() { return LanguageIds.estonian; }
    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||code == 1 || code == 33; }
    @Override
    public boolean usesBasicAlphabet() { return false; }

    /**
     * Places ö before õ, š after s and ž last, 32 letters in all.
     */
    private static String alphabetLetters = "a\u00e4bcdefghijklmno\u00f6\u00f5pqrs\u0161tu\u00fcvwxyz\u017e";
    @Override
    public String getAlphabet() { return alphabetLetters; }

    private static String extraLetterString = "\u0151";
    @Override
    public String extraLetters() { return extraLetterString; }

    @Override
    public String getCharset() { return "ISO-8859-2"; }
    @Override
    public String getLanguageCode() { return "et"; }
    @Override
    public String displayName() { return "Eesti"; }

    @Override
    public byte [] toBytes(String text) {
        try {
            String encoded = text;  // o-tilde is stored as o-circumflex
            int index = encoded.indexOf("\u00f5");
            // A ô already in the input is encoded unchanged but comes back as õ after decoding,
            // since the decoders turn every ô into õ.
            if (index >= 0) encoded = encoded.replace('\u00f5', '\u00f4');
            return encoded.getBytes(getCharset());
        } catch (UnsupportedEncodingException e) {
            // A missing charset is reported to standard error and yields null rather than an
            // exception.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected String decodeSlice(byte [] buf, int start, int length) throws UnsupportedEncodingException {
        String decoded = new String(buf, start, length, getCharset());
        int index = decoded.indexOf("\u00f4");
        if (index >= 0) decoded = decoded.replace('\u00f4', '\u00f5');
        return decoded;
    }

    @Override
    public String decode(byte [] buf) {
        try {
            String decoded = new String(buf, getCharset());
            int index = decoded.indexOf("\u00f4");  // restore o-tilde from o-circumflex
            if (index >= 0) decoded = decoded.replace('\u00f4', '\u00f5');
            return decoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset over the whole buffer, without the ô
            // restore.
            return new String(buf);
        }
    }

    @Override
    public String decodeRange(byte [] buf, int start, int length) {
        try {
            String decoded = new String(buf, start, length, getCharset());
            int index = decoded.indexOf("\u00f4");  // restore o-tilde from o-circumflex
            if (index >= 0) decoded = decoded.replace('\u00f4', '\u00f5');
            return decoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(buf);
        }
    }

    static private char [] rareLetterChars =
            { 'c', 'q', 'w', 'x', 'y' };

    @Override
    public char [] getExtraLetters() { return rareLetterChars; }

    /**
     * Each value from 0 to 30 appears exactly once, giving 31 distinct ranks.
     */
    private static byte [] rankTable = {
            0, 9, 5, 21,
            23, 12, 24, 11,
            14, 20, 15, 13,
            4, 18, 26, 8,
            2, 7, 10, 1,
            17, 25, 16, 6,
            22, 30, 29, 3,
            19, 27, 28
    };

    @Override
    public String getSortOrder() { return "aiestluknromdpvhbgjäõüöfšžzcqwyx"; }
    static private byte [] frequencyCodes =
            { 97, 105, 101, 115, 116, 108, 117, 107,
                    110, 114, 111, 109, 100, 112, 118, 104, 98, 103, 106,
                    -28, -12, -4, -10, 102, -71, -66, 122, 99, 113, 119, 121 };

    @Override
    public byte [] getSortCodes() { return frequencyCodes; }
}
