package dictionary;

/**
 * A named list of word ids, such as a theme, used as a seed for a puzzle.
 */
public class WordAlias {
    private String name;
    private int [] ids;

    public WordAlias(String name, int [] ids) {
        this.name = name;
        // The array is kept as given, not copied, so later changes to it show through getIds.
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public int [] getIds() {
        return ids;
    }
}
