/*
 * Maps each field constant to a fixed camelCase string key that getValue returns.
 */
package app.consent.tcf;

public enum TcfField {
    ANY_BOOLEAN("anyBoolean"),
    ENCODING_TYPE("encodingType"),
    MAX_ID("maxId"),
    NUM_CUSTOM_PURPOSES("numCustomPurposes"),
    NUM_ENTRIES("numEntries"),
    NUM_RESTRICTIONS("numRestrictions"),
    PURPOSE_ID("purposeId"),
    RESTRICTION_TYPE("restrictionType"),
    SEGMENT_TYPE("segmentType"),
    SINGLE_OR_RANGE("singleOrRange"),
    VENDOR_ID("vendorId");

    /**
     * Set once by the constructor, this is the constant's name written in camelCase.
     */
    private final String value;

    public final String getValue() {
        return this.value;
    }

    private TcfField(String str) {
        this.value = str;
    }
}
