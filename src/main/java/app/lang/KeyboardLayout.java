package app.lang;

import java.util.ArrayList;

/**
 * The keys of an on-screen keyboard for one language: the letter page and the symbol page, each
 * as its characters and the number of keys in each row.
 */
public class KeyboardLayout {

    public String language;
    public ArrayList chars;
    /**
     * Each entry counts the keys of one row, in order, taken from chars.
     */
    public int [] rowSizes;
    /**
     * The symbol page, shaped like chars and rowSizes.
     */
    public ArrayList altChars;
    public int [] altRowSizes;
    /** Set when the layout follows the language's own keyboard rather than plain QWERTY. */
    public boolean nativeLayout;

    public KeyboardLayout(String language, ArrayList chars, int [] rowSizes, ArrayList altChars, int [] altRowSizes, boolean nativeLayout) {
        this.language = language;
        this.chars = chars;
        this.rowSizes = rowSizes;
        this.altChars = altChars;
        this.altRowSizes = altRowSizes;
        this.nativeLayout = nativeLayout;
    }
}
