/*
 * Reads a big-endian 64-bit longValue right after the reference fields.
 */
package cache.thing;

import app.dictionary2.DictionaryData;
import java.util.TreeMap;

public class RomanNumeralThing extends ReferenceThing {

  /**
   * Each value maps to its numeral, including subtractive pairs such as 900 to CM; TreeMap keeps
   * the keys in ascending order.
   */
  private final static TreeMap<Integer, String> numerals = new TreeMap<>();

  static {
    numerals.put(1000, "M");
    numerals.put(900, "CM");
    numerals.put(500, "D");
    numerals.put(400, "CD");
    numerals.put(100, "C");
    numerals.put(90, "XC");
    numerals.put(50, "L");
    numerals.put(40, "XL");
    numerals.put(10, "X");
    numerals.put(9, "IX");
    numerals.put(5, "V");
    numerals.put(4, "IV");
    numerals.put(1, "I");
  }

  long longValue;

  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    longValue = readLong();
  }

}
