package cache.thing;

import app.dictionary2.DictionaryData;

/**
 * A record with three operands: a dictionary entry word, such as a language name, loaded as
 * group 3.
 */
public class LexiconEntry extends Thing {
  
  public void decode(DictionaryData dictionary, int index) {
    super.load(dictionary, 3, index);
  }
  
  /**
   * The entry's word, or its label when the word has no text.
   */
  public String toText(DictionaryData dictionary) {
    // A null name falls back to label, and both null gives null.
    return name != null ? name : label;
  }
  
}
