/*
 * Reads optional 3-byte values and a list, each selected by bits of the short value, then copies
 * flags bits 4 to 7 into four booleans.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class FlagsThing extends ExtendedThing {
  
  private int bit1Value, bit2Value, bit4Value, bit8Value, bit16Value, bit32Value, bit64Value;
  private int[] listValues;
  private boolean optionA, optionB, optionC, optionD;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    // optional 3 byte values
    if((shortValue & 1) != 0) {
      // Reads happen lowest bit first, matching the byte order; with shortValue 0x0205 only
      // bit1Value and bit4Value are read, then two list values below.
      bit1Value = readMedium();
    }
    if((shortValue & 2) != 0) {
      bit2Value = readMedium();
    }
    if((shortValue & 4) != 0) {
      bit4Value = readMedium();
    }
    if((shortValue & 8) != 0) {
      bit8Value = readMedium();
    }
    if((shortValue & 0x10) != 0) {
      bit16Value = readMedium();
    }
    if((shortValue & 0x20) != 0) {
      bit32Value = readMedium();
    }
    if((shortValue & 0x40) != 0) {
      bit64Value = readMedium();
    }
    // optional n, then (n 3-byte values)
    int n = (shortValue >> 8) & 7;
    listValues = new int[n];
    for(int i = 0; i < listValues.length; ++i) {
      listValues[i] = readMedium();
    }
    optionA = (flags & 0x10) != 0;
    optionB = (flags & 0x20) != 0;
    optionC = (flags & 0x40) != 0;
    // flags is a signed byte, so the mask is non-zero exactly when bit 7 is set.
    optionD = (flags & 0xFFFFFF80) != 0;
  }
}
