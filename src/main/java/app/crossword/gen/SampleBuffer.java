/*
 * Mutable holder for a byte range (data, offset, length) paired with a score.
 */
package app.crossword.gen;

public class SampleBuffer {
    public byte[] data;
    public int offset;
    public int length;
    public int score;
}
