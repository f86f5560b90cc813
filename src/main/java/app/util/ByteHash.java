package app.util;

/**
 * 16-bit hash of a byte range, used to recognise words already used in earlier puzzles.
 */
public abstract class ByteHash {

    /**
     * Polynomial hash (multiplier 31) of length bytes from offset, folded to 16 bits. The same
     * letters give the same value whatever array they sit in.
     */
    public static short hash(byte[] data, int offset, int length) {
        int h = 0;
        for (int i = offset; i < offset + length; i++) {
            // & 0xff reads each byte unsigned, so bytes from 0x80 add 128 to 255, not negative
            // values.
            h = 31 * h + (data[i] & 0xff);
        }
        // Folds the high bits into the low ones before the cast keeps only 16 bits. Overflow of h
        // just wraps.
        return (short) (h ^ (h >>> 16));
    }
}
