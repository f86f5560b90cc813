package dictionary;

import java.util.ArrayList;

/**
 * A named list of words, from the archive or from a user's text file.
 */
public class DictionaryCategory {
    private String key;
    private ArrayList words;

    public DictionaryCategory(String key, ArrayList words) {
        this.key = key;
        // The list is kept, not copied, so a caller's later changes show through getWords.
        this.words = words;
    }

    public String getKey() {
        return key;
    }

    public ArrayList getWords() {
        return words;
    }
}
