/*
 * Holds the five text fields of one disclosure and implements Parcelable by writing them as
 * strings in declaration order and reading them back in the same order.
 */
package app.disclosure

import android.os.Parcel
import android.os.Parcelable

data class DisclosureInfo(
    val name: String,
    val type: String,
    val maxAge: String,
    val domain: String,
    val purposes: String
) : Parcelable {
    /**
     * The reads must follow writeToParcel's order; a null string read from the parcel becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(maxAge)
        parcel.writeString(domain)
        parcel.writeString(purposes)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<DisclosureInfo> {
        override fun createFromParcel(parcel: Parcel): DisclosureInfo = DisclosureInfo(parcel)
        /**
         * The array starts with every slot null.
         */
        override fun newArray(size: Int): Array<DisclosureInfo?> = arrayOfNulls(size)
    }
}
