/*
 * Reads, after the extended header, a count of 3-byte values from flags bits 4 and 5, an optional
 * flag value, a list sized by the short value when present, then a label keyed by genre.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class ArrayFlagThing extends ExtendedThing {
  
  public static int countMask = 3;
  public static byte flagMask = 64;
  private int[] values, listValues;
  private int flagValue;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    
    int n = (flags >> 4) & countMask;
    values = new int[n];
    for(int i = 0; i < n; ++i) {
      values[i] = readMedium();
    }
    if((flags & flagMask) != 0) {
      flagValue = readMedium();
    }
    if(hasShort) {
      int b = shortValue;
      listValues = new int[b];
      for(int i = 0; i < b; ++i) {
        listValues[i] = readMedium();
      }
    }
    label = dictionary.getWordAt(genre);
  }
  
}
