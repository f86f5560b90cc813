/*
 * Turns a dictionary entry index into a decoded Thing. create looks up the kind's operand count
 * and picks a class, and each create method builds one fresh instance and runs its decode before
 * returning it, since every field is filled only while decoding. Several classes share one decode
 * path: PlainThing, PairThing, ShellThing, BasicThing, NullThing and SimpleRefThing all decode
 * exactly as ReferenceThing does.
 */
package cache.thing;

import app.dictionary2.DictionaryData;

public abstract class ThingFactory {
  
  public static PlainThing createPlain(DictionaryData dictionary, int index) {
    PlainThing childThing = new PlainThing();
    // decode must run before the object is returned, since every field, including name and kind,
    // is filled only while decoding.
    childThing.decode(dictionary, index);
    return childThing;
  }
  
  public static DualArrayThing createDual(DictionaryData dictionary, int index) {
    DualArrayThing dual = new DualArrayThing();
    dual.decode(dictionary, index);
    return dual;
  }
  
  /**
   * Kind 43 maps here; MultiArrayThing reads its counts from the short value that load reads for
   * this short operator.
   */
  public static MultiArrayThing createMulti(DictionaryData dictionary, int index) {
    MultiArrayThing thing = new MultiArrayThing();
    thing.decode(dictionary, index);
    return thing;
  }
  
  /**
   * Builds an ArrayFlagThing, which create uses for kind 45.
   */
  public static ArrayFlagThing createFlagged(DictionaryData dictionary, int index) {
    ArrayFlagThing thing = new ArrayFlagThing();
    thing.decode(dictionary, index);
    return thing;
  }
  
  /**
   * Builds a PairThing, which create uses for kind 44.
   */
  public static PairThing createPair(DictionaryData dictionary, int index) {
    PairThing extended = new PairThing();
    extended.decode(dictionary, index);
    return extended;
  }
  
  /**
   * Kind 47 lands here; it is a short operator, so load reads the short value that FlagsThing
   * tests.
   */
  public static FlagsThing createFlags(DictionaryData dictionary, int index) {
    FlagsThing flags = new FlagsThing();
    flags.decode(dictionary, index);
    return flags;
  }
  
  public static StringThing createString(DictionaryData dictionary, int index) {
    StringThing stringThing = new StringThing();
    stringThing.decode(dictionary, index);
    return stringThing;
  }
  
  /**
   * Returns a SimpleRefThing, which create uses for kind 50.
   */
  public static SimpleRefThing createStrings(DictionaryData dictionary, int index) {
    SimpleRefThing simpleRef = new SimpleRefThing();
    simpleRef.decode(dictionary, index);
    return simpleRef;
  }
  
  public static FlagArrayThing createFlagArray(DictionaryData dictionary, int index) {
    FlagArrayThing fas = new FlagArrayThing();
    fas.decode(dictionary, index);
    return fas;
  }
  
  public static BasicThing createBasic(DictionaryData dictionary, int index) {
    BasicThing rec = new BasicThing();
    rec.decode(dictionary, index);
    return rec;
  }
  
  public static StringArrayThing createStringArray(DictionaryData dictionary, int index) {
    StringArrayThing sa = new StringArrayThing();
    sa.decode(dictionary, index);
    return sa;
  }
  
  public static NullThing createNull(DictionaryData dictionary, int index) {
    NullThing nt = new NullThing();
    nt.decode(dictionary, index);
    return nt;
  }
  
  public static TwoStringThing createTwoStrings(DictionaryData dictionary, int index) {
    TwoStringThing tst = new TwoStringThing();
    tst.decode(dictionary, index);
    return tst;
  }
  
  public static ByteArrayThing createByteArray(DictionaryData dictionary, int index) {
    ByteArrayThing bat = new ByteArrayThing();
    bat.decode(dictionary, index);
    return bat;
  }
  
  public static ShellThing createShell(DictionaryData dictionary, int index) {
    ShellThing shell = new ShellThing();
    shell.decode(dictionary, index);
    return shell;
  }
  
  public static ConditionalThing createConditional(DictionaryData dictionary, int index) {
    ConditionalThing ct = new ConditionalThing();
    ct.decode(dictionary, index);
    return ct;
  }
  
  public static RomanNumeralThing createRoman(DictionaryData dictionary, int index) {
    RomanNumeralThing roman = new RomanNumeralThing();
    roman.decode(dictionary, index);
    return roman;
  }
  
  public static ReferenceThing createReference(DictionaryData dictionary, int index) {
    ReferenceThing ref = new ReferenceThing();
    ref.decode(dictionary, index);
    return ref;
  }
  
  /**
   * Builds an ExtendedThingImpl, which create uses for kind 88.
   */
  public static ExtendedThingImpl createExtended(DictionaryData dictionary, int index) {
    ExtendedThingImpl et = new ExtendedThingImpl();
    et.decode(dictionary, index);
    return et;
  }
  
  /**
   * Dispatches by operand count: 1 gives a word thing, 2 a NamedThing, 3 a LexiconEntry, and 4 one
   * of the group 4 classes chosen by kind; a count of 0, as for kind 0, returns null.
   */
  public static Thing create(DictionaryData dictionary, int kind, int thingIndex) {
    int o = Thing.operandCount(kind);
    if(o == 1) {
      // Kinds 94 to 98 load only the word header; the other one-operand kinds, 99 to 103, also
      // look up a localized entry name.
      if(kind == 98 || kind == 96 || kind == 95 || kind == 97 || kind == 94) {
        WordThing wt = new WordThing();
        wt.decodeWord(dictionary, thingIndex);
        return wt;
      } else {
        LocalizedWordThing wt = new LocalizedWordThing();
        wt.decodeWord(dictionary, thingIndex);
        return wt;
      }
    } else if(o == 2) {// 2 operands
      // Only kind 1 has two operands.
      NamedThing thing = new NamedThing();
      thing.decodeNamed(dictionary, thingIndex);
      return thing;
    } else if(o == 3) {// 3 operands
      // Kinds 2 to 35 have three operands.
      LexiconEntry thing = new LexiconEntry();
      thing.decode(dictionary, thingIndex);
      return thing;
    } else if(o == 4 && kind != 0) {// 4 operands
      // Any four-operand kind not listed decodes as a plain ReferenceThing, which still reads file
      // ids, flags and extras as its kind requires.
      switch(kind) {
        case 39:
          return createDual(dictionary, thingIndex);
        case 43:
          return createMulti(dictionary, thingIndex);
        case 45:
          return createFlagged(dictionary, thingIndex);
        case 81:
          return createRoman(dictionary, thingIndex);
        case 88:
          return createExtended(dictionary, thingIndex);
        case 93:
          return createPrimary(dictionary, thingIndex);
        case 69:
          return createTwoStrings(dictionary, thingIndex);
        case 36:
        case 37:
          return createPlain(dictionary, thingIndex);
        case 80:
          return createConditional(dictionary, thingIndex);
        case 62:
          return createStringArray(dictionary, thingIndex);
        case 74:
          return createByteArray(dictionary, thingIndex);
        case 78:
          return createShell(dictionary, thingIndex);
        case 61:
          return createBasic(dictionary, thingIndex);
        case 68:
          return createNull(dictionary, thingIndex);
        case 44:
          return createPair(dictionary, thingIndex);
        case 47:
          return createFlags(dictionary, thingIndex);
        case 49:
          return createString(dictionary, thingIndex);
        case 50:
          return createStrings(dictionary, thingIndex);
        case 57:
          return createFlagArray(dictionary, thingIndex);
        default:
          return createReference(dictionary, thingIndex);
      }
    }
    return null;
  }
  
  /**
   * Builds and decodes a FlaggedThing; create routes kind 93 here.
   */
  public static FlaggedThing createPrimary(DictionaryData dictionary, int index) {
    FlaggedThing ft = new FlaggedThing();
    ft.decode(dictionary, index);
    return ft;
  }
}
