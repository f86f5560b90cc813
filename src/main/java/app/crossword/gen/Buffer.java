package app.crossword.gen;

import java.util.ArrayList;

import crossword.grid.GridWord;

/**
 * Byte-oriented storage plus hooks for dictionaries, items and grid words.
 */
public interface Buffer {

  public byte[] readBytes(int insertionPoint, int desiredLength);
  public int indexOf(byte[] searchKey);
  public void writeBytes(byte[] desiredBytes, int desiredLength);
  public void readRanges(byte[] sequence, int[] startQuestion, int[] endTag);
  public double getRatio();
  public void setEntries(ArrayList dictionaries);
  public void setEnabled(boolean enabled);
  public void setItems(ArrayList items);
  public void addChild(GridWord child);
  public int size();
  public void writeShort(short val);
  public void flush();

}
