package dictionary;

/**
 * Decoding rules shared by a group of words: pairs of (position, charset byte), see
 * Language.decodeWithRules.
 */
public class RecordType {
    public byte [] bytes;

    public RecordType(byte [] bytes) {
        this.bytes = bytes;
    }
}
