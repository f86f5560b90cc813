/*
 * Keeps three short arrays as given, plus values, a sorted merged copy of their contents built
 * once in the constructor, so reassigning or changing first, second or third later does not update
 * values.
 */
package crossword.grid;

import java.io.Serializable;

public class ShortTriple implements Serializable
{
    public short[] first;
    public short[] second;
    public short[] third;
    /**
     * All three arrays together, sorted, for binary search; null arrays add nothing.
     */
    public short[] values;
    
    public ShortTriple(final short[] first, final short[] second, final short[] third) {
        this.first = first;
        this.second = second;
        this.third = third;
        int count = (first == null ? 0 : first.length) + (second == null ? 0 : second.length)
            + (third == null ? 0 : third.length);
        this.values = new short[count];
        int n = 0;
        if (first != null) {
            System.arraycopy(first, 0, this.values, n, first.length);
            n += first.length;
        }
        if (second != null) {
            System.arraycopy(second, 0, this.values, n, second.length);
            n += second.length;
        }
        if (third != null) {
            System.arraycopy(third, 0, this.values, n, third.length);
        }
        // Duplicates are kept, e.g. first {3,1} and third {1} give values {1,1,3}.
        java.util.Arrays.sort(this.values);
    }
}
