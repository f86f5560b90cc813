package app.util;

/**
 * Comparisons of byte runs.
 */
public abstract class ByteArrays {

    /**
     * True when the first length bytes of word equal the length bytes of data starting at offset.
     */
    public static boolean regionMatches(byte[] word, byte[] data, int offset, int length) {
        // Arrays too short for the range give false rather than an index error.
        if (word.length < length || data.length < offset + length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (word[i] != data[offset + i]) {
                return false;
            }
        }
        return true;
    }
}
