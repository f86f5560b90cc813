/*
 * Reads a JSON array under a key into a list of ints or strings, dropping zero or empty entries; a
 * missing key or non-array value makes getJSONArray throw, which yields an empty list.
 */
package stylesheet

import org.json.JSONException
import org.json.JSONObject

// Zero entries are skipped
internal fun JSONObject.getIntList(key: String): List<Int> = try {
    val list = arrayListOf<Int>()

    val array = this.getJSONArray(key)
    if (array.length() > 0) {
        for (i in 0 until array.length()) {
            // optInt gives 0 for entries that are not numbers, so those are dropped along with
            // real zeros.
            array.optInt(i).takeIf { it != 0 }?.let { list.add(it) }
        }
    }

    list
} catch (e: JSONException) {
    arrayListOf<Int>()
}

// Empty entries are skipped
internal fun JSONObject.getStringList(key: String): List<String> = try {
    val list = arrayListOf<String>()

    val array = this.getJSONArray(key)
    if (array.length() > 0) {
        for (i in 0 until array.length()) {
            array.optString(i).takeIf { it.isNotEmpty() }?.let { list.add(it) }
        }
    }

    list
} catch (e: JSONException) {
    arrayListOf<String>()
}
