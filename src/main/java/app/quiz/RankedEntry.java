/*
 * Holds one ranked result: a rank, a name and a count, plus an optional level, two StateBlob
 * arrays and other public fields. It is Serializable and orders by rank for sorting.
 */
package app.quiz;

import java.io.Serializable;

public class RankedEntry implements Serializable, Comparable
{
    public int rank;
    public String name;
    public int count;
    public StateBlob[] entries;
    public StateBlob[] extras;
    public int level;
    public boolean flagged;
    public long timestamp;
    public int seed;

    public RankedEntry(int rank, String name, int count)
    {
        this.rank = rank;
        this.name = name;
        this.count = count;
    }

    public RankedEntry(int rank, int level, String name, int count)
    {
        this.rank = rank;
        this.level = level;
        this.name = name;
        this.count = count;
    }

    public RankedEntry(final int rank, final int level, final String name, final int count, final StateBlob[] entries, final StateBlob[] extras, final boolean flagged) {
        this.rank = rank;
        this.level = level;
        this.name = name;
        this.count = count;
        this.entries = entries;
        this.extras = extras;
    }

    @Override
    public int compareTo(final Object o) {
        return this.compareScore((RankedEntry)o);
    }
    
    public int compareScore(final RankedEntry rankedEntry){
        // Sorts by ascending rank; Integer.compare avoids the overflow that subtracting the two
        // ranks could cause.
        return Integer.compare(this.rank, rankedEntry.rank);
    }
}
