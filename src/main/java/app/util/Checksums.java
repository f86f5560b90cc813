package app.util;

/**
 * Turns the codes of a puzzle's words into the text kept in the history preferences.
 */
public abstract class Checksums {

    /**
     * Comma-separated decimal codes, e.g. {3, -7} gives "3,-7"; null gives null. ShortCodec.decode
     * reads it back.
     */
    public static String compute(short[] codes) {
        if (codes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (i != 0) {
                builder.append(',');
            }
            // Appends the signed decimal value. An empty array gives an empty string, not null.
            builder.append(codes[i]);
        }
        return builder.toString();
    }
}
