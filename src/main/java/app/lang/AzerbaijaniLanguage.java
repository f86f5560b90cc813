/*
 * Azerbaijani settings on Language: a Latin alphabet with its own sort order, and casing that
 * treats dotted and dotless i the Turkish way. Text is stored in Windows-1254, which has no byte
 * for 'ə'. So toBytes swaps 'ə' for 'ä' before encoding, and decodeSlice, decode and decodeRange
 * swap 'ä' back after decoding; the two sides must change together. The inherited useStandard flag
 * switches getAlphabet and getSortOrder to shorter strings.
 */
package app.lang;

import java.io.UnsupportedEncodingException;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class AzerbaijaniLanguage extends Language
{
    private static int[] frequencyThresholds = { 500, 1000, 2000, 3000, 4000, 8000,
            12000, 18000, 30000 };

    // The alphabet is close to English, but with different ordering
    private static String alphabet = "abcçdeəfgğhxıijkqlmnoöprsştuüvyzw";
    /**
     * Omits ç, ğ, ı, ö, ş and ü, for use when useStandard is set.
     */
    private static String alphabetAscii = "abcdeəfghxijkqlmnoprstuvyzw";
    /**
     * Holds the 33 letters of alphabet in the order getSortOrder gives. alphabetOrderAscii is this
     * string with ı, ü, ş, ç, ö and ğ removed, leaving 27 letters.
     */
    private static String alphabetOrder = "aəirlmnqdtksyıubo"+
            "üşzechvçxpgöfğjw";
    private static String alphabetOrderAscii = "aəirlmnqdtksyubozechvxpgfjw";


    /**
     * Has 33 entries, like sortOrder below, so there is one per letter of alphabetOrder by count.
     */
    private static byte[] sortKeys = { (byte)97,
            (byte)228, (byte)105, (byte)114, (byte)108, (byte)109,
            (byte)110, (byte)113, (byte)100, (byte)116, (byte)107,
            (byte)115, (byte)121, (byte)253, (byte)117, (byte)98,
            (byte)111, (byte)252, (byte)254, (byte)122, (byte)101,
            (byte)99, (byte)104, (byte)118, (byte)231, (byte)120,
            (byte)112, (byte)103, (byte)246, (byte)102, (byte)240,
            (byte)106, (byte)119 };

    private static byte[] sortOrder = { 0, 6, 13, 23, 17, 18, 19, 16, 4, 26, 15, 24,
            30, 12, 27, 1, 20, 28, 25, 31, 5, 2, 10, 29,  3, 11, 22, 8,
            21, 7, 9, 14, 32 };

    private static char[] specialChars = { 'j', 'w' };

    /**
     * Accepts whatever CharClassifier.isBaseCode accepts, plus exactly 0x01 and 0x21.
     */
    public boolean acceptsCode(int ch)
    { return (CharClassifier.isBaseCode(ch) || ch == 0x01 || ch == 0x21); }

    public boolean usesBasicAlphabet()               { return false; }

    /**
     * 'I' must map to dotless 'ı' and 'İ' to 'i'; Character.toLowerCase alone would turn 'I' into
     * dotted 'i'.
     */
    public char toLowerCaseTurkish(char c)
    {
        if (c == "I".charAt(0))
            return "ı".charAt(0);

        if (c == "İ".charAt(0))
            return "i".charAt(0);

        return Character.toLowerCase(c);
    }

    public String toLowerCaseTurkish(String in)
    {
        char[] chars = in.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = toLowerCaseTurkish(chars[i]);
        }
        return new String(chars);
    }

    /**
     * Other chars are upper-cased through a one-char String in the default locale, and only the
     * first char is kept. So 'ß', whose upper case is "SS", gives 'S'.
     */
    public char toUpperCaseTurkish(char c)
    {
        if (c == "ı".charAt(0))
            return "I".charAt(0);
        if (c == "i".charAt(0))
            return "İ".charAt(0);

        char[] chars = new char[1];
        chars[0] = c;
        String s = new String(chars);

        return s.toUpperCase().charAt(0);
    }
    public String toUpperCaseTurkish(String in)
    {
        char[] chars = in.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = toUpperCaseTurkish(chars[i]);
        }
        return new String(chars);
    }

    public String getAlphabet()
    { return useStandard ? alphabetAscii : alphabet; }

    /**
     * Example: "əl" becomes "äl" and then two bytes. Returns null when the charset is unsupported.
     */
    public byte[] toBytes(String s)
    {
        try
        {
            // The indexOf check only skips work; replace with no match would give an equal string.
            int i = s.indexOf('ə');
            if (i >= 0)
                s = s.replace('\u0259', 'ä');
            return s.getBytes(getCharset());
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected String decodeSlice(byte[] bytes, int offset, int length)
            throws UnsupportedEncodingException
    {
        // Decodes only length bytes from offset and, unlike decode, lets the encoding exception
        // reach the caller.
        String result = new String(bytes, offset, length, getCharset());

        int i = result.indexOf('ä');  // code for Azeri 'ə' lower case
        if (i >= 0)
            result = result.replace('\u00e4', '\u0259');

        return result;
    }

    public String getCharset()
    { return "Windows-1254"; }

    public String getLanguageCode()
    { return "az"; }

    public String displayName()
    { return "Azəri"; }

    public String decode(byte[] encoded)
    {
        try
        {
            // Any 'ä' in the decoded text becomes 'ə', including one that was a real 'ä' before
            // toBytes.
            String result = new String(encoded, getCharset());

            int i = result.indexOf('ä');  // code for Azeri 'ə' lower case
            if (i >= 0)
                result = result.replace('\u00e4', '\u0259');

            return result;
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // This fallback uses the platform default charset and skips the 'ä' swap.
        return new String(encoded);
    }

    public String decodeRange(byte[] encoded, int offset, int length)
    {
        try
        {
            String result = new String(encoded, offset, length, getCharset());

            int i = result.indexOf('ä');  // code for Azeri 'ə' lower case
            if (i >= 0)
                result = result.replace('\u00e4', '\u0259');
            return result;
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return new String(encoded);
    }


    /**
     * Gives the shared static array, not a copy.
     */
    public char[] getExtraLetters()
    { return specialChars; }

    public String getUpperSortChars()
    { return "AƏİRLMNQDTKSYIUBOÜŞZECHVÇXPGÖFĞJW"; }

    public String getSortOrder()
    { return useStandard ? alphabetOrderAscii : alphabetOrder; }

    public byte[] getSortCodes()
    { return sortKeys; }

    public byte[] getSortIndices()
    { return sortOrder; }

    public int languageId()
    { return LanguageIds.AZERBAIJANI; }
}
