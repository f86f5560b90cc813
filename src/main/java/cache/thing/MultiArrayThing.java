/*
 * Reads three runs of 3-byte values counted from the short value when present, then an optional
 * limit, an optional extra value and a label keyed by genre.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class MultiArrayThing extends ExtendedThing {

  /**
   * These masks and flag bits are public and mutable, so changing one changes decoding for every
   * instance.
   */
  public static int countMaskA = 7;
  public static int countMaskB = 7;
  public static int countMaskC = 7;
  public static short sizeFlag = 8192;
  public static short extraFlag = 16384;

  private int[] values, secondaryValues, tertiaryValues;
  private int extraValue;

  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    int a, b, c;
    if (hasShort) {
      c = (flags >> 4) & countMaskA;
      // Example: shortValue 0x201A gives b = 2 and a = 3, and because bit 13 is set, limitB is
      // read below.
      b = shortValue & countMaskB;
      a = (shortValue >> 3) & countMaskC;
    } else {
      a = (flags >> 6) & 3;
      // The plus one means this form always reads at least one value.
      c = ((flags >> 4) & 3) + 1;
      b = 0;
    }
    values = new int[c];
    for (int i = 0; i < c; ++i) {
      values[i] = readMedium();
    }
    secondaryValues = new int[b];
    for (int i = 0; i < b; ++i) {
      secondaryValues[i] = readMedium();
    }
    tertiaryValues = new int[a];
    for (int i = 0; i < a; ++i) {
      tertiaryValues[i] = readMedium();
    }
    if (hasShort && (shortValue & sizeFlag) != 0) {
      limitB = readShort();
    } else {
      limitB = 8190;
    }
    if (hasShort && (shortValue & extraFlag) != 0) {
      extraValue = readMedium();
    }
    label = dictionary.getWordByIndex(genre);
  }
}
