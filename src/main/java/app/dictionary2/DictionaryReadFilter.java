/*
 * Decides which archive entries and search requests a dictionary read accepts.
 */
package app.dictionary2;

public interface DictionaryReadFilter {
    boolean shouldRead(String fileName, RecordKind type, int weight);

    boolean accepts(SearchRequest source);
}
