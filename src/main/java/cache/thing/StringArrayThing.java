/*
 * Adds the entry name for the file id, the genre text from load, and 0 to 7 values counted by the
 * short value or by flags bits 4 and 5.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class StringArrayThing extends ReferenceThing {
  
  private int[] values;
  private String text1, text2;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    text2 = dictionary.getEntryName(this.getFileId());
    text1 = genreAsString;
    int n;
    if (hasShort) {
      n = shortValue & 7;
    } else {
      n = (flags >> 4) & 3;
    }
    values = new int[n];
    for(int i = 0; i < n; ++i) {
      values[i] = readMedium();
    }
  }
}
