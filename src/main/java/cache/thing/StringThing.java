/*
 * After the reference fields, reads by genre: genres 1, 2, 4, 7, 8 and 9 carry a 3-byte word index
 * that is resolved to text, and genre 10 carries a signed short.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class StringThing extends ReferenceThing {
  
  public static boolean isStringKind(int kind) {
    return kind == 9 || kind == 2 || kind == 1 || kind == 4 || kind == 7 || kind == 8;
  }

  private static int[] codes = {6, 5, 8, 63, 14, 31, 36, 20};
  
  private String text;
  private int stringValue;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    
    if(isStringKind(genre)) {
      int subIndex = readMedium();
      text = dictionary.getWordText(subIndex, -1, true);
    }
    if(genre == 10) {
      stringValue = readShort();
    }
  }

}
