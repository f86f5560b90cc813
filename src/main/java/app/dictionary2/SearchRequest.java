/*
 * Plain holder describing one dictionary source: a name, a language code, a label, a size, a count
 * and the record kinds it contains. DictionaryData uses the name to pick its Language and to
 * compare regions, and the count in isOtherCategory. TypeFilter reads the kinds.
 */
package app.dictionary2;

public class SearchRequest {
    private String name;
    private String code;
    private String label;
    private int size;
    private int count;
    private RecordKind[] types;

    public final RecordKind[] getTypes() {
        return this.types;
    }

    public int getSize() {
        return this.size;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    /** The ISO code of the dictionary's language, e.g. "en". */
    public String getLanguageCode() {
        return this.code;
    }

    public final void setTypes(RecordKind[] types) {
        this.types = types;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
