/*
 * Reads two 3-byte word indices after the reference fields and resolves each to text only when it
 * is positive, so a zero leaves that string null.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class TwoStringThing extends ReferenceThing {
  
  String firstString, secondString;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    int a = readMedium();
    if(a > 0) {
      firstString = dictionary.getWordText(a, -1, true);
    }
    int b = readMedium();
    if(b > 0) {
      secondString = dictionary.getWordText(b, -1, true);
    }
  }
}
