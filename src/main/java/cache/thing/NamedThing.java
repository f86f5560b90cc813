/*
 * Decodes a two-operand entry at group 2, then reads its file id and name, a signed limitA, flag
 * bits 4 and 5, a countG short and 0 to 31 values.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public class NamedThing extends Thing {

  public static int maxCount = 31;

  private int[] values;
  private String nameText, textValue;
  private boolean flagE, flagF;
  private int countG;

  public void decodeNamed(DictionaryData dictionary, int index) {
    super.load(dictionary, 2, index);
    fileId = dictionary.getWordDecoder().getFileIds()[index];
    fileName = dictionary.getWordByTable(fileId);
    limitA = readShort();
    nameText = dictionary.getEntryName(getFileId());
    textValue = genreAsString;
    flagE = (flags & 0x10) != 0;
    flagF = (flags & 0x20) != 0;
    int n;
    if (hasShort) {
      n = shortValue & maxCount;
    } else {
      n = (flags >> 6) & 3;
    }
    // countG is read before the values even though n was computed first; computing n consumes no
    // bytes.
    countG = readShort();
    values = new int[n];
    for (int i = 0; i < values.length; ++i) {
      values[i] = readMedium();
    }
  }

}
