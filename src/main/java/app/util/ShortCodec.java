package app.util;

import java.util.ArrayList;

/**
 * Packs letters into 16-bit codes and reads back code lists stored as text by Checksums.compute.
 */
public abstract class ShortCodec {

    /**
     * Same value as ByteHash.hash for the same bytes, so codes of placed words and codes of
     * dictionary entries can be compared.
     */
    public static short toShort(byte[] data, int offset, int length) {
        return ByteHash.hash(data, offset, length);
    }

    /**
     * Reads a comma-separated list of numbers, as written by Checksums.compute; null or an empty
     * string gives an empty array, and pieces that are not numbers are skipped.
     */
    public static short[] decode(String text) {
        if (text == null || text.length() == 0) {
            return new short[0];
        }
        // split drops trailing empty pieces. Empty pieces in the middle fail to parse and are
        // skipped.
        String[] parts = text.split(",");
        ArrayList values = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            try {
                // Parsed as an int and then cast, so a number outside the short range wraps
                // instead of being skipped, e.g. 40000 becomes -25536.
                values.add(Short.valueOf((short) Integer.parseInt(parts[i].trim())));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        short[] result = new short[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Short) values.get(i)).shortValue();
        }
        return result;
    }
}
