/*
 * Read filter for one RecordKind. Every read passes shouldRead, and accepts keeps a request when
 * it lists no kinds or lists the wanted one.
 */
package app.dictionary2;

public class TypeFilter implements DictionaryReadFilter {
    private RecordKind type;

    public TypeFilter(RecordKind type) {
        this.type = type;
    }

    @Override
    public boolean shouldRead(String name, RecordKind dataKind, int recordLimit) {
        return true;
    }

    @Override
    public boolean accepts(SearchRequest record) {
        RecordKind[] types = record.getTypes();
        // A null or empty kind list counts as holding every kind.
        if (types == null || types.length == 0) {
            return true;
        }
        for (int i = 0; i < types.length; ++i) {
            if (types[i] == this.type) {
                return true;
            }
        }
        return false;
    }
}
