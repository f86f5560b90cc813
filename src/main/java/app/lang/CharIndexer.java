package app.lang;

/**
 * The letters of a puzzle alphabet, each with its index, plus the extra letters that may stand in
 * answers without having a number of their own.
 */
public class CharIndexer {

    private final String chars;
    private final char [] letters;

    public CharIndexer(String chars, String extraLetters) {
        this.chars = chars;
        // Empty or null extra letters are stored as null, so callers of getLetters test for null,
        // not for length.
        this.letters = (extraLetters == null || extraLetters.length() == 0) ? null : extraLetters.toCharArray();
    }

    public int size() { return chars.length(); }

    public char charAt(int index) { return chars.charAt(index); }

    /** Index of the letter, or -1 when it is not one of the alphabet's letters. */
    public int indexOf(char c) { return chars.indexOf(c); }

    /**
     * A new array on each call; changing it leaves the indexer unchanged.
     */
    public char [] getChars() { return chars.toCharArray(); }

    /** The extra letters, or null when there are none. */
    public char [] getLetters() { return letters; }
}
