/*
 * Generates digit strings for grid slots by filling each '?' position. It prefers digits that have
 * been used least often at that position among earlier strings of the same length. setItems must
 * run before indexOf, because it builds the per-length tallies that indexOf reads and updates;
 * reset rebuilds them from the stored entries. indexOf keeps the filled result for readBytes to
 * return, and getRatio summarises how spread out the tallies are. Most other interface methods do
 * nothing here.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Random;

import crossword.grid.GridWord;
import crossword.grid.PuzzleType;

public class RandomSampler implements Buffer {
    private PuzzleType editor;
    private int alphabetSize;
    private int base = 0;
    private int maxIndex = 9;
    private byte[] candidates = new byte[maxIndex + 1];
    /**
     * Chance out of 100, indexed by level, that a blank takes one of the least-used digits rather
     * than a common one; level is never assigned in this class, so it stays 0 and the chance is
     * 100.
     */
    private static final int[] weights = {100, 80, 60, 40, 20, 0, 0};
    private ArrayList entries;
    private Random random;
    private int level;
    private int order;
    /**
     * Number of strings generated so far for each length 0..20, one byte per length.
     */
    private byte[] counts = new byte[21];
    private boolean enabled;

    private byte[] sequence;
    private ArrayList buckets;

    public RandomSampler(PuzzleType editor, int order, int fill, int gen, Random random) {
        this.editor = editor;
        this.order = 4;
        this.random = random;
        // Digits base..maxIndex, ten of them.
        this.alphabetSize = maxIndex + 1 - base;
    }

    @Override
    public byte[] readBytes(int length, int phase) {
        return this.sequence;
    }

    @Override
    public void writeBytes(byte[] data, int phase) {
    }

    @Override
    public int size() {
        return this.order;
    }

    @Override
    public void writeShort(short value) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void loadLetters(byte[] letters, int count) {
    }

    @Override
    public void setExistingWords(ArrayList words) {
    }

    /**
     * A new grid starts with empty tallies.
     */
    @Override
    public void reset() {
        setItems(this.entries);
    }

    @Override
    public int getMaxRanking() {
        return 0;
    }

    @Override
    public final void setItems(ArrayList entries) {
        this.entries = entries;
        // Each bucket, once used, holds one tally array per position, counting how often each
        // digit appeared there; lengths above 20 have no bucket, so indexOf fails with an index
        // error on longer data.
        this.buckets = new ArrayList();

        // One bucket per length 0..20 is added, so a bucket's index is its length, and the tallies
        // are reset.
        for (int i = 0; i <= 20; ++i) {
            this.buckets.add(new ArrayList());
            this.counts[i] = 0;
        }
    }

    @Override
    public final void setRepeatPass(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void addChild(GridWord child) {
    }

    @Override
    public void setEntries(ArrayList entries) {
    }

    @Override
    public void readRanges(byte[] buf, int[] starts, int[] ends) {
    }

    @Override
    public double getRatio() {
        double total = 0.0;
        int validCount = 0;

        // Averages, over each length 3..20 that has strings, the mean across positions of (strings
        // minus distinct digits seen) divided by distinct digits; e.g. 5 strings with 3 distinct
        // digits at a position add (5-3)/3, about 0.67. With no such length the result is 0.0/0,
        // which is NaN.
        for (int i = 3; i <= 20; ++i) {
            byte count = this.counts[i];
            if (count != 0) {
                ++validCount;
                ArrayList bucket = (ArrayList) this.buckets.get(i);
                double sum = 0.0;

                for (int j = 0; j < i; ++j) {
                    byte[] letters = (byte[]) bucket.get(j);
                    int filled = 0;
                    for (int k = 0; k < letters.length; k++) {
                        if (letters[k] > 0) filled++;
                    }
                    double remaining = count - filled;
                    sum += remaining / filled;
                }

                total += sum / i;
            }
        }

        return total / validCount;
    }

    @Override
    public int indexOf(byte[] data) {
        // The input is copied so the caller's array stays unchanged; fixed characters must be
        // '0'..'9', because each indexes a tally after subtracting 48.
        this.sequence = new byte[data.length];
        System.arraycopy(data, 0, this.sequence, 0, data.length);
        ArrayList bucket = (ArrayList) this.buckets.get(data.length);
        byte count = this.counts[data.length];
        boolean noDataTier = false;
        // The first string of a length creates its per-position tallies, and every blank in it is
        // then filled uniformly at random.
        if (bucket.size() == 0) {
            for (int i = 0; i < data.length; ++i) {
                bucket.add(new byte[this.alphabetSize]);
            }
            noDataTier = true;
        }
        boolean constrained = false;
        // E.g. 25 earlier strings of this length over ten digits give a limit of 2.
        int limit = count / this.alphabetSize;
        byte[] letters;
        // 고정된 글자 중 하나라도 빈도가 limit 이하이면 constrained = true ('?'(63)는 빈 칸)
        int freeSlots = 0;
        for (int k = 0; k < data.length; k++) {
            letters = (byte[]) bucket.get(k);
            if (this.sequence[k] == 63) {
                freeSlots++;
                continue;
            }
            if (letters[this.sequence[k] - 48] <= limit) constrained = true;
        }
        // constrained가 아니면 빈 칸 하나를 골라 그 자리는 반드시 저빈도 글자로 채움
        int forcedSlot = constrained || freeSlots == 0 ? -1 : this.random.nextInt(freeSlots);
        int count2 = 0;

        for (int position = 0; position < this.sequence.length; ++position) {
            if (this.sequence[position] == 63) {
                if (noDataTier) {
                    this.sequence[position] = (byte) (this.random.nextInt(alphabetSize) + base + 48);
                } else {
                    boolean useWeighted = count2 == forcedSlot || this.random.nextInt(100) < weights[this.level];
                    byte[] hints = (byte[]) bucket.get(position);
                    int freqCap = 0;

                    int c;
                    int idx;
                    if (useWeighted) {
                        // The cap rises from 0 until some digit qualifies, so the candidates are
                        // exactly the digits with the lowest tally at this position.
                        c = 0;
                        while (true) {
                            for (idx = 0; idx < this.alphabetSize; ++idx) {
                                if (hints[idx] <= freqCap) {
                                    this.candidates[c++] = (byte) idx;
                                }
                            }
                            if (c > 0) break;
                            ++freqCap;
                        }
                    } else {
                        // The cap starts two above the average tally and is lowered until more
                        // than a quarter of the alphabet qualifies (at least 3 of 10 digits), so
                        // the candidates are the most-used digits.
                        freqCap = count / this.alphabetSize + 2;
                        int minCandidates = this.alphabetSize / 4;
                        while (true) {
                            for (c = 0, idx = 0; idx < this.alphabetSize; ++idx) {
                                if (hints[idx] >= freqCap) {
                                    this.candidates[c++] = (byte) idx;
                                }
                            }
                            if (c > minCandidates) break;
                            --freqCap;
                        }
                    }

                    // Candidate indices become characters again by adding base and the code of
                    // '0'.
                    this.sequence[position] = (byte) (this.candidates[this.random.nextInt(c)] + base + 48);
                }
                count2++;
            }
            // Every position, fixed or filled, adds to its tally, so later strings of this length
            // take it into account.
            letters = (byte[]) bucket.get(position);
            letters[this.sequence[position] - 48]++;
        }

        this.counts[data.length]++;
        return 0;
    }
}
