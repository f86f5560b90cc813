/*
 * Decodes up to six runs of 3-byte values, plus an optional limit and a label keyed by genre; the
 * counts come from the short value when one was read, and from flags alone otherwise.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class FlagArrayThing extends ExtendedThing {
  
  private boolean hasFlag;
  
  private int[] listValues;
  private int[] values, values2, values3, values4, values5;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    int a, b, c, d, e, f;
    if(hasShort) {
      // Example: shortValue 0x0923 gives c = 3, hasFlag true, d = 1, e = 1 and f = 0.
      a = (flags >> 4) & 3;
      b = (flags >> 6) & 3;
      c = shortValue & 31;
      hasFlag = (shortValue & 32) != 0;
      d = (shortValue >> 8) & 7;
      e = (shortValue >> 11) & 3;
      f = (shortValue >> 13) & 3;
    } else {
      a = (flags >> 4) & 1;
      b = (flags >> 5) & 1;
      c = (flags >> 6) & 3;
      d = 0;
      e = 0;
      f = 0;
    }
    values = new int[a];
    for(int i = 0; i < a; ++i) {
      values[i] = readMedium();
    }
    values2 = new int[b];
    for(int i = 0; i < b; ++i) {
      values2[i] = readMedium();
    }
    System.out.print("");
    values3 = new int[c];
    for(int i = 0; i < c; ++i) {
      values3[i] = readMedium();
    }
    values4 = new int[e];
    for(int i = 0; i < e; ++i) {
      values4[i] = readMedium();
    }
    values5 = new int[f];
    for(int i = 0; i < f; ++i) {
      values5[i] = readMedium();
    }
    // Only genres 2, 3 and 4 carry limitB, and it sits between the f run and the d list, so this
    // read must stay in that position.
    if(genre == 2 || genre == 3 || genre == 4) {
      limitB = readShort();
    }
    listValues = new int[d];
    for(int i = 0; i < listValues.length; ++i) {
      listValues[i] = readMedium();
    }
    label = dictionary.getText(genre);
  }
  
}
