/*
 * LabelSource whose text is the string given at construction, unchanged.
 */
package app.game;

public class StringKey extends LabelSource {
    private String value;

    public StringKey(String s) {
        this.value = s;
    }

    @Override
    public String getText() {
        return this.value;
    }
}
