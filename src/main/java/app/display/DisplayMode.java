/*
 * Three display modes, each tied to a fixed integer code from 0 to 2.
 */
package app.display;

public enum DisplayMode {
    NORMAL(0),
    DESCRIPTION(1),
    LABEL(2);

    private final int value;

    private DisplayMode(int i) {
        value = i;
    }

    public final int getValue() {
        return value;
    }
}
