package crossword.grid;

import java.io.Serializable;

/**
 * Holds three short arrays together; the arrays are stored as passed, not copied.
 */
public class ShortTriple implements Serializable
{
    public short[] first;
    public short[] second;
    public short[] third;
    
    public ShortTriple(final short[] first, final short[] second, final short[] third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
