/*
 * Loads only the common header at group 1, reading no payload of its own; toString gives the same
 * fields under the WordThing label.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

// thing with fewer than two operands
public class WordThing extends Thing {
  
  @Override
  public String toString() {
    return "WordThing [thingIndex=" + thingIndex + ", name=" + name + ", kindAsString=" + kindAsString + ", genreAsString=" + genreAsString + "]";
  }
  
  public void decodeWord(DictionaryData dictionary, int thingIndex) {
    super.load(dictionary, 1, thingIndex);
  }
  
}
