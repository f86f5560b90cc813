/*
 * Adds group 4 decoding on top of Thing.load: the static kind tests choose which optional parts an
 * entry carries, and decode may trim extras, then reads a byte flag or a file id when the kind
 * calls for them.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class ReferenceThing extends Thing {
  
  boolean flagB;
  private int countC;
  
  public static boolean isNotSpecialRef(int kind) {
    return kind != 36 && kind != 37 && kind != 47 && kind != 49 && kind != 74 && kind != 93;
  }
  
  public static boolean isFlagRef(int kind) {
    return kind == 68 || kind == 77;
  }
  
  public static boolean isBranchRef(int kind) {
    return kind != 36 && kind != 37 && kind != 39 && kind != 47 && kind != 57 && kind != 62 && kind != 68 &&
        kind != 88 && kind != 93 && kind != 49 && kind != 50 && kind != 73 && kind != 74 && kind != 43 &&
        kind != 44 && kind != 45;
  }
  
  /**
   * Every ExtendedThing subclass gets a file id regardless of kind.
   */
  public boolean hasFileIndex(int kind) {
    return this instanceof ExtendedThing || kind == 44 || kind == 50 || kind == 68 || kind == 49 || kind == 61 || kind == 62 ||
        kind == 78 || kind == 74 || kind == 79;
  }
  
  public void decode(DictionaryData dictionary, int index) {
    int group = 4;
    super.load(dictionary, group, index);
    if(index == 95373) {
      System.out.print("");
    }
    if(extras != null && ReferenceThing.isBranchRef(kind) && hasSubValues) {
      if((flags & 0x10) != 0) {
        // Flags bits 5 to 7 give how many trailing extras to drop; with 5 extras and a value of 2
        // there, 3 remain.
        countC = (extras.getValues().length - ((flags >> 5) & 7));
        extras.truncate(countC);
      }
    }
    if(kind == 84 || kind == 79) {
      flagB = readByte() != 0;
    }
    if(hasFileIndex(kind)) {
      fileId = dictionary.getWordDecoder().getFileIds()[index];
      fileName = dictionary.getWordByTable(fileId);
    }
  }
}
