/*
 * Holds the eight texts of the first consent layer, built from a JSON object by fromJson.
 */
package app.consent.config

import org.json.JSONObject

/** Texts of the first layer. */
class InitScreen(
    val title: String,
    val description: String,
    val acceptText: String,
    val rejectText: String,
    val settingsText: String,
    val learnMoreText: String,
    val footerText: String,
    val closeText: String
) {
    companion object {
        /**
         * A missing key gives optString's empty default, so an empty object yields a screen whose
         * texts are all empty.
         */
        fun fromJson(json: JSONObject): InitScreen = InitScreen(
            json.optString("title"), json.optString("description"), json.optString("acceptText"),
            json.optString("rejectText"), json.optString("settingsText"), json.optString("learnMoreText"),
            json.optString("footerText"), json.optString("closeText")
        )
    }
}
