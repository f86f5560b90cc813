/*
 * Reads a signed 16-bit limitA right after the reference fields, so it precedes every subclass
 * field.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public abstract class ExtendedThing extends ReferenceThing {
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    this.limitA = readShort();
  }
  
}
