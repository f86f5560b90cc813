package app.consent.repository

import android.content.Context
import app.config.ColorConfig
import app.config.FontConfig
import org.json.JSONObject
import stylesheet.StyleSheetParser

/** The choice style sheet (colours and fonts of the screens), read from the bundled style_sheet.json. */
class ChoiceStyleSheetRepository(private val context: Context) {

    /** Set by fetch from the sheet's titleFont and bodyFont. */
    var fontConfig: FontConfig? = null
        /**
         * Stays null until a fetch gets past parsing. A later fetch that returns null keeps the
         * previous fonts.
         */
        private set

    /** Null when the sheet is missing or a colour in it is malformed. */
    fun fetch(): ColorConfig? {
        val text = LocalData.text(context, "style_sheet.json") ?: return null
        // The parser reports a malformed sheet; once it has read the sheet, the JSON is valid.
        val colors = StyleSheetParser().parse(text) ?: return null
        val json = JSONObject(text)
        // A missing font name becomes an empty string, not null.
        fontConfig = FontConfig(json.optString("titleFont"), json.optString("bodyFont"))
        return colors
    }
}
