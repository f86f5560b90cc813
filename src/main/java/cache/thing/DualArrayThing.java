/*
 * After the extended header, reads two runs of 3-byte values: flags bits 6 and 7 count the first,
 * and bits 4 and 5 count the second, each 0 to 3.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class DualArrayThing extends ExtendedThing {
  
  private int[] values, secondaryValues;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    int a = (flags >> 6) & 3;
    int b = (flags >> 4) & 3;
    values = new int[a];
    for(int i = 0; i < a; ++i) {
      values[i] = readMedium();
    }
    secondaryValues = new int[b];
    for(int i = 0; i < b; ++i) {
      secondaryValues[i] = readMedium();
    }
  }
}
