/*
 * Adds value2 to the reference fields, decoding the thing at nameIndex through ThingFactory.create
 * to decide whether to read it.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class ConditionalThing extends ReferenceThing {
  
  int value2;
  
  @Override
  public void decode(DictionaryData dictionary, int index) {
    super.decode(dictionary, index);
    if(nameIndex > 0 && nameIndex < 2000000) {
      // an extra value follows when the referenced thing has value 1
      int kind = dictionary.getWordDecoder().getBuffer()[nameIndex];
      Thing thing = ThingFactory.create(dictionary, kind, nameIndex);
      if(thing.getValue() == 1) {
        // Masking yields 0 to 65535 instead of a signed short.
        value2 = readShort() & 0xFFFF;
      }
    }
  }

}
