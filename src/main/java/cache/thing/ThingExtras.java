package cache.thing;

import app.dictionary2.DictionaryData;

/**
 * The sub-values of a record: 3-byte values read from the record's data right after its header.
 */
public class ThingExtras {
  
  private Thing owner;
  private int[] values;
  
  public ThingExtras(Thing owner) {
    this.owner = owner;
  }
  
  /**
   * Reads count values at the owner's read offset, advancing it. The table number tells which
   * of the dictionary's tables the values index.
   */
  public void load(DictionaryData dictionary, int count, int table) {
    // Each call replaces earlier values. A count of zero gives an empty array.
    values = new int[count];
    for(int i = 0; i < count; ++i) {
      // Each readMedium advances the owner's offset, so the values come in stored order.
      values[i] = owner.readMedium();
    }
  }
  
  public int[] getValues() {
    return values;
  }
  
  /**
   * Keeps only the first count values.
   */
  public void truncate(int count) {
    // A count that is negative or not below the length leaves values unchanged, e.g. truncate(5)
    // on three values keeps all three.
    if(count >= 0 && count < values.length) {
      int[] kept = new int[count];
      System.arraycopy(values, 0, kept, 0, count);
      values = kept;
    }
  }
  
}
