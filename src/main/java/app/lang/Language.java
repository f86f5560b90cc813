package app.lang;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.Normalizer;

import app.games.CharClassifier;

/**
 * Base of the content languages: alphabet, letter frequencies, case rules and the charset in
 * which dictionary words are stored as bytes. Subclasses override only what differs from the
 * defaults here.
 */
public abstract class Language {

    private static final String basicAlphabet = "abcdefghijklmnopqrstuvwxyz";

    /** English letter frequency order, used when a language supplies no letters of its own. */
    private static final char [] englishLetters = {
        'e','s','i','a','n','r','t','o','l','c','d','u','g','p','m','h',
        'b','y','f','v','k','w','z','x','q','j'
    };

    private static final char [] defaultVowels = { 'a', 'e', 'i', 'o', 'u' };

    /**
     * Tried in this order by getCharset; the first that encodes every letter wins.
     */
    private static final String [] latinCharsets = { "ISO-8859-1", "windows-1252", "ISO-8859-2", "ISO-8859-16" };

    /** Base letter of each accented letter from U+00C0 to U+017F, built by initialize. */
    private static char [] foldTable;

    /** Set to use the plain a-z alphabet in place of the language's own letters. */
    protected boolean useStandard;

    private CharIndexer charIndexer;
    private CharIndexer excludeSet;

    /**
     * Builds the accent folding table shared by all languages; later calls do nothing.
     */
    public static synchronized void initialize() {
        // The synchronized check keeps the table from being built twice.
        if (foldTable != null)
            return;
        // One entry per char from U+00C0 to U+017F, indexed by c - 0xC0: 192 entries.
        char [] table = new char[0x180 - 0xc0];
        for (int i = 0; i < table.length; i++) {
            char c = (char) (0xc0 + i);
            // NFD splits an accented letter into base plus combining mark, so é gives e; letters
            // with no ASCII base, such as ß or æ, map to themselves.
            String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
            table[i] = base.length() > 0 && base.charAt(0) < 0x80 ? base.charAt(0) : c;
        }
        // Assigned only after it is filled, so a reader never sees a partly built table.
        foldTable = table;
    }

    /** ISO code of the language, e.g. "en". */
    public abstract String getLanguageCode();

    /** Name of the language in the language itself. */
    public abstract String displayName();

    /** String id of the language's name in the interface language. */
    public int languageId() { return 0; }

    /**
     * Whether the game with this id uses the words flagged for this language as its own; the
     * dictionary marks words 1 or 2 by this answer.
     */
    public boolean acceptsCode(int gameId) { return CharClassifier.isBaseCode(gameId); }

    /** Regional variant of the language, or null when it has only one form. */
    public String getVariant() { return getLanguageCode(); }

    public String getAltCode() { return null; }

    public String getAltName() { return null; }

    /** Address of the online dictionary that explains a word, or null. */
    public String dictionaryUrl() { return "https://" + getLanguageCode() + ".wiktionary.org/wiki"; }

    public String notFoundMessage() { return "The word you entered was not found"; }

    public boolean isSingleSense(int senseNumber) { return senseNumber == 0; }

    /** Dutch writes IJ as one letter; other languages keep the letter. */
    public char mapDutchLetter(char ch) { return ch; }

    public boolean supportsSorting() { return false; }

    /** Number of rows in which the letters are laid out. */
    public int getSortLevel() { return 3; }

    // ---- alphabet and letters

    /**
     * Lowercase letters in alphabet order. By default a-z when every capital in
     * getUpperSortChars is a Latin letter, possibly accented; otherwise those capitals lowercased in
     * code point order.
     */
    public String getAlphabet() {
        String upper = getUpperSortChars();
        // Plain Latin capitals, even accented ones, give a-z; their accents then fold through
        // normalize rather than counting as letters of their own.
        if (useStandard || upper == null || upper.length() == 0 || isPlainLatin(upper))
            return basicAlphabet;
        // Lowercased, sorted by code point and stripped of repeats: capitals C, B, A give abc, and
        // two capitals that lowercase alike appear once.
        char [] chars = toLowerCaseTurkish(upper).toCharArray();
        java.util.Arrays.sort(chars);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (i == 0 || chars[i] != chars[i - 1])
                sb.append(chars[i]);
        }
        return sb.toString();
    }

    public char [] getAlphabetChars() { return getAlphabet().toCharArray(); }

    /** Lowercase letters from the most to the least frequent; alphabet order by default. */
    public String getSortOrder() { return getAlphabet(); }

    /** Capital letters from the most to the least frequent. */
    public String getUpperSortChars() { return ""; }

    /** Lowercase letters from the most to the least frequent. */
    public char [] letters() { return getSortOrder().toCharArray(); }

    /**
     * A copy, so callers may reorder it without touching the shared table.
     */
    protected char [] defaultLetters() { return englishLetters.clone(); }

    /** Accented letters accepted beyond the alphabet; normalize folds them when it may. */
    public String extraLetters() { return ""; }

    /** Rare letters of the alphabet, or null when none are singled out. */
    public char [] getExtraLetters() {
        String rare = rareLetterString();
        return rare == null ? null : rare.toCharArray();
    }

    public String rareLetterString() { return null; }

    /** Charset bytes of the letters in getSortOrder order, or null. */
    public byte [] getSortCodes() { return null; }

    /** Rank of each letter, or null. */
    public byte [] getSortIndices() { return null; }

    public char [] getVowels() { return getDefaultVowels(); }

    protected char [] getDefaultVowels() { return defaultVowels; }

    /**
     * True when accented letters fold to their base letter; false for languages whose accented
     * letters are letters of their own.
     */
    public boolean usesBasicAlphabet() { return true; }

    public boolean isLanguageLetter(char c) { return getAlphabet().indexOf(c) >= 0; }

    public boolean isUpperCaseSensitive() { return true; }

    public boolean hasUpperCaseForms() { return true; }

    public boolean hasSeparateLetters() { return false; }

    /** Whether text is set smaller, for scripts with marks above and below the letters. */
    public boolean isCompactLayout() { return false; }

    /** Whether words are separated by spaces, so text can be split at a space. */
    public boolean usesSpaces() { return true; }

    public boolean isCombiningMark(int code) { return Character.getType(code) == Character.NON_SPACING_MARK; }

    /**
     * Position at or before index where text may be split in two; -1 when there is none.
     */
    public int findBreak(String text, int index) {
        // index may equal the text length, a split at the very end.
        if (index < 0 || index > text.length())
            return -1;
        // Steps back over combining marks so no mark is split from its letter; 0 and the text end
        // are returned as they are.
        while (index > 0 && index < text.length() && isCombiningMark(text.charAt(index)))
            index--;
        return index;
    }

    /** Letters kept out of input and search; none by default. */
    public CharIndexer getExcludeSet() {
        // Built once on first use; an empty indexer, so its indexOf always gives -1.
        if (excludeSet == null)
            excludeSet = new CharIndexer("", null);
        return excludeSet;
    }

    /** The letters a puzzle is made of, in alphabet order, plus the accepted accented letters. */
    public CharIndexer getCharIndexer() {
        if (charIndexer == null)
            charIndexer = new CharIndexer(getAlphabet(), extraLetters());
        return charIndexer;
    }

    /** Whether letter frequency tables exist for this language. */
    public boolean isAvailable() { return getSortCodes() != null && getSortIndices() != null; }

    /** 1 for Latin, 2 for Cyrillic, 3 for Greek and 0 for other scripts. */
    public int getScript() {
        String alphabet = getAlphabet();
        // An empty alphabet counts as Latin.
        if (alphabet.length() == 0)
            return 1;
        // Only the first letter of the alphabet decides the script.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(alphabet.charAt(0));
        if (block == Character.UnicodeBlock.CYRILLIC)
            return 2;
        if (block == Character.UnicodeBlock.GREEK)
            return 3;
        if (block == Character.UnicodeBlock.BASIC_LATIN || block == Character.UnicodeBlock.LATIN_1_SUPPLEMENT)
            return 1;
        return 0;
    }

    public boolean isLeftToRight() {
        String code = getLanguageCode();
        // Only these four codes are right to left; every other code is left to right.
        return !(code.equals("he") || code.equals("ar") || code.equals("fa") || code.equals("ur"));
    }

    // ---- case

    public char toLowerCaseTurkish(char ch) { return Character.toLowerCase(ch); }

    public String toLowerCaseTurkish(String str) {
        char [] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = toLowerCaseTurkish(chars[i]);
        return new String(chars);
    }

    public char toUpperCaseTurkish(char ch) { return Character.toUpperCase(ch); }

    public String toUpperCaseTurkish(String str) {
        char [] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = toUpperCaseTurkish(chars[i]);
        return new String(chars);
    }

    /** The text with its first character upper-cased by this language's rules. */
    public String capitalizeFirst(String text) {
        if (text == null || text.length() == 0)
            return text;
        // Only the first char changes; the rest keeps its case.
        return toUpperCaseTurkish(text.charAt(0)) + text.substring(1);
    }

    /** How a word or letter is shown in a grid: upper case where the script has case. */
    public String toDisplayText(String text) {
        return isUpperCaseSensitive() ? toUpperCaseTurkish(text) : text;
    }

    /**
     * Lower case, with accented letters folded to their base letter when the language folds them
     * and the base letter is in the alphabet.
     */
    public String normalize(String text) {
        char [] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = normalize(chars[i]);
        return new String(chars);
    }

    public char normalize(char c) {
        c = toLowerCaseTurkish(c);
        // Only U+00C0 to U+017F can fold, the range of foldTable; everything else is just
        // lowercased.
        if (!usesBasicAlphabet() || c < 0xc0 || c >= 0x180)
            return c;
        String alphabet = getAlphabet();
        // A letter listed in the alphabet is kept, so languages whose alphabet includes accented
        // letters do not lose them.
        if (alphabet.indexOf(c) >= 0)
            return c;
        // Builds the table on first use when initialize was never called.
        initialize();
        char base = foldTable[c - 0xc0];
        // Folds only when the base letter is in the alphabet, as é to e with a-z; otherwise the
        // letter stays.
        return alphabet.indexOf(base) >= 0 ? base : c;
    }

    // ---- bytes

    /**
     * Charset of the dictionary bytes: the first single-byte Latin charset that holds every
     * letter, else UTF-16BE.
     */
    public String getCharset() {
        // The extra letters are included so the accepted accented letters also encode.
        String letters = getAlphabet() + extraLetters();
        for (int i = 0; i < latinCharsets.length; i++) {
            if (canEncode(latinCharsets[i], letters))
                return latinCharsets[i];
        }
        // UTF-16BE holds any BMP letter in two bytes, without a byte order mark.
        return "UTF-16BE";
    }

    /** Upper bound of bytes per char in getCharset. */
    public int maxCharBytes() {
        String charset = getCharset();
        if (charset.startsWith("UTF-16"))
            return 2;
        if (charset.startsWith("UTF-8"))
            return 3;
        return 1;
    }

    /** Letter slot of a dictionary byte. */
    public int mapByte(byte b) { return b & 0xff; }

    /** The text in getCharset, or null when the charset is missing. */
    public byte [] toBytes(String text) {
        try {
            // Returns null rather than throwing, so callers must handle null.
            return text.getBytes(getCharset());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Bytes that sort the word: the lower-case word in getCharset. */
    public byte [] toSortBytes(String word) {
        return toBytes(toLowerCaseTurkish(word));
    }

    protected String decodeSlice(byte [] buf, int start, int length) throws UnsupportedEncodingException {
        return new String(buf, start, length, getCharset());
    }

    public String decodeRange(byte [] buf, int start, int length) {
        try {
            return decodeSlice(buf, start, length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform's default charset so a word still decodes, possibly with
            // other letters.
            return new String(buf, start, length);
        }
    }

    public String decode(byte [] buf) {
        return decodeRange(buf, 0, buf.length);
    }

    /**
     * Decodes a word and applies its record type's rules: pairs of (position, charset byte), each
     * byte replacing the letter at that position (capitals, accents, apostrophes). With text set
     * a position past the word appends the byte, so a word can also gain a trailing mark.
     */
    public String decodeWithRules(byte [] buf, int start, int length, byte [] rules, boolean text) {
        if (rules == null)
            return decodeRange(buf, start, length);
        // Copied so decode sees only this word's bytes.
        byte [] word = new byte[length];
        System.arraycopy(buf, start, word, 0, length);
        StringBuilder sb = new StringBuilder(decode(word));
        // Rules are read in pairs; an odd last byte is ignored.
        for (int i = 0; i + 1 < rules.length; i += 2) {
            // Masked so positions run 0 to 255 instead of turning negative past 127.
            int pos = rules[i] & 0xff;
            String letter = decodeRange(rules, i + 1, 1);
            // Positions count chars of the decoded word; without text, positions past its end are
            // dropped.
            if (pos < sb.length())
                sb.replace(pos, pos + 1, letter);
            else if (text)
                sb.append(letter);
        }
        return sb.toString();
    }

    /** The letter a single charset byte stands for; chars outside one byte are kept. */
    public char encodeLetter(char code) {
        // Only a single-byte charset maps one byte to a letter; otherwise the code is returned
        // unchanged.
        if (code > 0xff || maxCharBytes() > 1)
            return code;
        String s = decodeRange(new byte[] { (byte) code }, 0, 1);
        // A byte that decodes to anything but one char keeps the code.
        return s.length() == 1 ? s.charAt(0) : code;
    }

    /**
     * How many bytes of a[aStart..aStart+aLen) also occur in b[bStart..bStart+bLen), each byte of
     * b counted once.
     */
    public int countMatches(byte [] a, int aStart, int aLen, byte [] b, int bStart, int bLen) {
        // used marks bytes of b already matched, so a repeated byte in a counts only as often as b
        // has it: a = "aa", b = "a" gives 1.
        boolean [] used = new boolean[bLen];
        int count = 0;
        for (int i = 0; i < aLen; i++) {
            for (int j = 0; j < bLen; j++) {
                if (!used[j] && b[bStart + j] == a[aStart + i]) {
                    used[j] = true;
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Orders two dictionary words by the position of their letters in the alphabet; letters
     * outside it come after, by code point, and a prefix sorts first.
     */
    public int compare(byte [] a, byte [] b) {
        // Compares decoded letters, not bytes, so the order is the same in any charset.
        String s = toLowerCaseTurkish(decode(a));
        String t = toLowerCaseTurkish(decode(b));
        String alphabet = getAlphabet();
        int n = Math.min(s.length(), t.length());
        for (int i = 0; i < n; i++) {
            int x = rank(alphabet, s.charAt(i));
            int y = rank(alphabet, t.charAt(i));
            if (x != y)
                return x < y ? -1 : 1;
        }
        // Equal up to the shorter length, so the shorter word sorts first.
        return s.length() - t.length();
    }

    private static int rank(String alphabet, char c) {
        int pos = alphabet.indexOf(c);
        // 0x10000 + c places letters outside the alphabet after those in it and orders them by
        // code point.
        return pos >= 0 ? pos : 0x10000 + c;
    }

    private static boolean isPlainLatin(String upper) {
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            // ASCII needs no check; another char counts as Latin only when NFD gives it an ASCII
            // base letter.
            if (c >= 0x80) {
                String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
                if (base.length() == 0 || base.charAt(0) >= 0x80)
                    return false;
            }
        }
        return true;
    }

    private static boolean canEncode(String charset, String text) {
        try {
            return Charset.forName(charset).newEncoder().canEncode(text);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Languages are equal when they have the same code. */
    @Override
    public boolean equals(Object other) {
        // Instances of different subclasses are equal when their codes match.
        return other instanceof Language && ((Language) other).getLanguageCode().equals(getLanguageCode());
    }

    @Override
    public int hashCode() {
        // Hashes the same code equals compares, so equal languages get equal hashes.
        return getLanguageCode().hashCode();
    }
}
