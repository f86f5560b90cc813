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
  public void setRepeatPass(boolean enabled);
  public void setItems(ArrayList items);
  public void addChild(GridWord child);
  public int size();
  public void writeShort(short val);
  public void flush();
  /**
   * The letters the grid does not use yet, so the source can prefer words holding them.
   */
  public void loadLetters(byte[] letters, int count);
  /**
   * Words already on the board that reset keeps counted; null for none.
   */
  public void setExistingWords(ArrayList words);
  /**
   * Starts a new grid: forgets the placed words except the existing ones.
   */
  public void reset();
  /**
   * Highest word score taken without falling back.
   */
  public int getMaxRanking();

}
