/*
 * Holds the header that every decoded entry shares and a cursor into the decoder's shared byte
 * array. load fills index, name, kind, genre and flags, then reads the optional header parts in a
 * fixed order: sub-value shorts, a value, a subIndex byte, extras and name indices; which parts
 * appear depends on flags bits and on the static kind tests. Subclasses must call load, directly
 * or through decode, before their own readByte, readShort, readMedium or readLong calls, since
 * each read advances readOffset past the bytes it consumed.
 */
package cache.thing;

import app.dictionary2.DictionaryData;
import dictionary.WordDecoder;

public abstract class Thing implements Comparable {
  
  private static int operandCounts[];
  
  public static void initOperandCounts() {
    // Kind 0 stays at 0 operands; kinds outside 0 to 103 make operandCount throw
    // ArrayIndexOutOfBoundsException.
    operandCounts = new int[104];
    operandCounts[1] = 2;
    for(int i = 2; i <= 35; ++i) {
      operandCounts[i] = 3;
    }
    for(int i = 36; i <= 93; ++i) {
      operandCounts[i] = 4;
    }
    for(int i = 94; i <= 103; ++i) {
      operandCounts[i] = 1;
    }
  }
  
  public static int operandCount(int i) {
    if(i == 0) {
      System.out.println("");
    }
    return operandCounts[i];
  }
  
  public static boolean isShortOperator(int operator) {
    return operator == 1 || operator == 43 || operator == 45 || operator == 47 || operator == 57 || operator == 88;
  }
  
  /**
   * load reads the subIndex byte only when this holds and the extras count is above zero.
   */
  public static boolean needsExtra(int i) {
    return isLongOperator(i) || operandCount(i) == 3 || i == 36 || i == 37 || i == 44 || i == 68 || i == 74 || i == 49 || i == 50 || i == 61 || i == 62 || i == 80 || i == 81;
  }
  
  public static boolean isLongOperator(int i) {
    return isSmallOperator(i) || i == 1;
  }
  
  public static boolean isSmallOperator(int i) {
    return i == 39 || i == 43 || i == 45 || i == 47 || i == 57 || i == 88 || i == 93;
  }
  
  /**
   * When this is true and no sub-value header was read, load sets the extras count to zero.
   */
  public static boolean isSpecial(int group, int i) {
    return isLongOperator(i) || group == 1 || group == 3 || i == 36 || i == 37 || i == 62 || i == 68 || i == 74;
  }
  
  private byte[] data;
  
  protected int thingIndex, group, nameIndex, fileId, value, category;
  protected String name, kindAsString, genreAsString, fileName, secondaryName, label;
  protected int kind, genre, limitA = 8192, limitB = 8192;
  
  private int sortKey;
  
  protected int readOffset;
  protected byte flags, subIndex = -1;
  protected boolean hasSubValues, hasShort;
  
  protected short shortFlags, shortValue;
  
  protected ThingExtras extras;
  
  public final int[] getExtraValues() {
    return extras != null ? extras.getValues() : null;
  }
  
  protected byte readByte() {
    return data[readOffset++];
  }
  
  /**
   * Unsigned big-endian 24-bit read: bytes 0x01 0x02 0x03 give 66051.
   */
  protected int readMedium() {
    int m0 = data[readOffset] & 0xFF;
    int m1 = data[readOffset + 1] & 0xFF;
    int m2 = data[readOffset + 2] & 0xFF;
    readOffset += 3;
    return (m0 << 16) | (m1 << 8) | m2;
  }
  
  protected short readShort() {
    // Signed big-endian read: the high byte keeps its sign, so bytes 0xFF 0xFE give -2.
    short s = (short) (data[readOffset] * 256 + (data[readOffset + 1] & 0xFF));
    readOffset += 2;
    return s;
  }
  
  protected long readLong() {
    long value = 0;
    for(int i = 0; i < 8; ++i) {
      value = (value << 8) | (data[readOffset + i] & 0xFF);
    }
    readOffset += 8;
    return value;
  }
  
  @Override
  public int compareTo(Object other) {
    return compareWith((Thing) other);
  }
  
  public int compareWith(Thing other) {
    // Orders by sortKey first; ties fall back to name order.
    return sortKey < other.sortKey ? -1 : sortKey > other.sortKey ? 1 : name.compareTo(other.name);
  }
  
  @Override
  public String toString() {
    return getClass().getSimpleName() + " [thingIndex=" + thingIndex + ", name=" + name + ", kindAsString=" + kindAsString + ", genreAsString=" + genreAsString + "]";
  }
  
  public void load(DictionaryData dictionary, int group, int index) {
    if(index == 95373) {
      System.out.print("");
    }
    this.thingIndex = index;
    this.group = group;
    WordDecoder wordDecoder = dictionary.getWordDecoder();
    // Every read below starts at this entry's offset in the decoder's shared data array.
    readOffset = wordDecoder.getWordOffset(index);
    name = dictionary.getWordText(index, -1, true);
    kind = wordDecoder.getBuffer()[index] & 0xFF;
    kindAsString = dictionary.getOptionalWord(kind);
    genre = wordDecoder.getGenres()[index] & 0xFF;
    flags = wordDecoder.getFlags()[index];
    data = wordDecoder.getData();
    // Flags bit 3 signals a sub-value header of one or two shorts.
    hasSubValues = (flags & 8) != 0;
    byte[] extraByte = wordDecoder.getExtraBytes(0);
    category = extraByte != null ? extraByte[index] : 0;
    if(hasSubValues) {
      // Short operators first read shortValue; its top bit says whether shortFlags follows, and
      // without that bit the entry has no sub-values.
      if(isShortOperator(kind)) {
        shortValue = readShort();
        hasShort = true;
        if((shortValue & 0x8000) != 0) {
          shortFlags = readShort();
        } else {
          hasSubValues = false;
        }
      } else {
        shortFlags = readShort();
      }
    }
    int sub, subArray;
    if(hasSubValues) {
      // Example: shortFlags 0x0305 gives sub = 5 and subArray = 3.
      sub = shortFlags & 0xFF;
      subArray = shortFlags >> 8 & 0xFF;
    } else {
      if(!isSpecial(group, kind)) {
        // Without a header, flags bits 4 to 7 give the extras count unless the kind or group is
        // special.
        sub = (flags >> 4) & 15;
      } else {
        sub = 0;
      }
      subArray = 0;
    }
    boolean flag = (flags & 1) != 0;
    // Group 4 entries with flags bit 0 set carry a signed value first; ConditionalThing tests it
    // through getValue.
    if(group == 4 && flag) {
      value = readShort();
    }
    if(sub > 0 && needsExtra(kind)) {
      this.subIndex = readByte();
    }
    if(sub > 0) {
      extras = new ThingExtras(this);
      extras.load(dictionary, sub, subArray);
    }
    if(group == 2 || (group == 4 && ReferenceThing.isNotSpecialRef(kind))) {
      nameIndex = readMedium();
      // A zero index means no name, leaving genreAsString null.
      genreAsString = nameIndex != 0 ? dictionary.getWordText(nameIndex, -1, true) : null;
    }
    // Only kinds 68 and 77 carry a second name index.
    if(group == 4 && ReferenceThing.isFlagRef(kind)) {
      int secondaryIndex = readMedium();
      secondaryName = secondaryIndex != 0 ? dictionary.getWordText(secondaryIndex, -1, true) : null;
    }
  }
  
  public String getName() {
    return name;
  }
  
  public final int getKind() {
    return kind;
  }
  
  public int getFileId() {
    return fileId;
  }
  
  public int getValue() {
    return value;
  }
  
  static {
    // Fills the table when the class loads, so operandCount works before any instance exists.
    initOperandCounts();
  }
  
}
