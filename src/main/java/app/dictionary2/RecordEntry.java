/*
 * Mutable holder pairing a text with a RecordKind and a weight that can be set, all through final
 * accessors.
 */
package app.dictionary2;

public class RecordEntry {
    private RecordKind type;
    private String text;
    private int weight;

    public final int getWeight() {
        return 0;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final void setType(RecordKind type) {
        this.type = type;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final RecordKind getType() {
        return this.type;
    }
}
