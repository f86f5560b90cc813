/*
 * Travels with a download request as its additional info: the language code to fetch, which server
 * URL index is being tried, and a built-in flag.
 */
package app.dictionary2;

public class DictionarySource {
    private String name;
    /**
     * Index into ServerUrls; fetchDictionary raises it by one after each failed download until it
     * reaches the URL count.
     */
    private int attempt;
    private boolean builtIn;
    private DictionaryData dictionary;

    public DictionarySource(String name, int attempt, boolean isBuiltIn) {
        this.name = name;
        this.attempt = attempt;
        this.builtIn = isBuiltIn;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public DictionaryData getDictionary() {
        return dictionary;
    }

    public String getName() {
        return name;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setDictionary(DictionaryData dictionary) {
        this.dictionary = dictionary;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }
}
