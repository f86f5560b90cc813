/*
 * Describes a rejected property value as a Throwable whose message names the value, the field and
 * an optional extra note; equality, hashing and text all use those three fields.
 */
package app.tcf.model

/**
 * Validation error for a [TcModel] property
 *
 */

public class TcModelError (
    internal val fieldName: String,
    internal val fieldValue: String,
    internal val msg: String = ""): Throwable("invalid value $fieldValue passed for $fieldName $msg") {


    /**
     * Two errors are equal when their field name, value and note match, whatever their stack
     * traces.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TcModelError) return false

        if (fieldName != other.fieldName) return false
        if (fieldValue != other.fieldValue) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {

        // The three fields are combined with factor 31, so errors that compare equal get the same
        // hash.
        var result = fieldName.hashCode()

        result = 31 * result + fieldValue.hashCode()
        result = 31 * result + msg.hashCode()

        return result
    }

    public override fun toString(): String {

        return "TCModelError(" +
                "fieldName=$fieldName, " +
                "fieldValue=$fieldValue, " +
                "msg=$msg)"
    }
}
