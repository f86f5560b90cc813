/*
 * After the word header, maps kinds 99 to 103 each to a fixed entry index and stores that entry's
 * name; any other kind leaves localizedText null.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class LocalizedWordThing extends WordThing {
  
  private String localizedText;
  
  @Override
  public void decodeWord(DictionaryData dictionary, int index) {
    super.decodeWord(dictionary, index);
    int extra;
    if(kind == 99) {
      extra = 12;
    } else if(kind == 100) {
      extra = 6;
    } else if(kind == 101) {
      extra = 5;
    } else if(kind == 103) {
      extra = 14;
    } else if(kind == 102) {
      extra = 8;
    } else {
      extra = -1;
    }
    if(extra != -1) {
      localizedText = dictionary.getEntryName(extra);
    }
  }
}
