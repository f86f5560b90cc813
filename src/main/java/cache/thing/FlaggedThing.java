package cache.thing;

import app.dictionary2.DictionaryData;

/**
 * After the extended header, reads 0 to 3 values counted by flags bits 4 and 5, then flagValue if
 * bit 6 is set.
 */
public class FlaggedThing extends ExtendedThing {
  
  private int[] values;
  private int flagValue, extraValue;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    int n = (flags >> 4) & 3;
    values = new int[n];
    for(int i = 0; i < n; ++i) {
      values[i] = readMedium();
    }
    if((flags & 0x40) != 0) {
      flagValue = readMedium();
    }
    // flags is a signed byte, so this mask is non-zero exactly when bit 7 is set.
    if((flags & 0xFFFFFF80) != 0) {
      extraValue = readMedium();
    }
  }
}
