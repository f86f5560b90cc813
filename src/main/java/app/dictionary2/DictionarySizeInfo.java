/*
 * Expected archive byte sizes per language; sizes[i] belongs to langCodes[i].
 */
package app.dictionary2;

public class DictionarySizeInfo {
    public String name;
    public String[] langCodes;
    public int[] sizes;

    public DictionarySizeInfo(String name, String[] langCodes, int[] sizes) {
        this.name = name;
        this.langCodes = langCodes;
        this.sizes = sizes;
    }
}
