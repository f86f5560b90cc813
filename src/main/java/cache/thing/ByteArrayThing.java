/*
 * Reads a run of 3-byte values after the reference fields.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class ByteArrayThing extends ReferenceThing {
  
  private int[] values;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    
    int n;
    // The low three bits of the short value give 0 to 7 values; otherwise flags bits 6 and 7 give
    // 0 to 3.
    if(hasShort) {
      n = shortValue & 7;
    } else {
      n = (flags >> 6) & 3;
    }
    values = new int[n];
    for(int i = 0; i < n; ++i) {
      values[i] = readMedium();
    }
  }
  
}
