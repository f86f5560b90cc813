/*
 * Builds a ColorConfig from a JSON style sheet string, reading each color field from the key of
 * the same name. parse stores the parsed object in the json field and optColor reads from it, so
 * optColor only works after parse has set it. Any exception, from malformed JSON or from a color
 * string Color.parseColor rejects, reports INVALID_STYLE_SHEET to the listener, if one exists, and
 * returns null.
 */
package stylesheet

import android.graphics.Color
import app.config.ColorConfig
import app.consent3.ErrorReporterProvider
import errors.ErrorType
import org.json.JSONObject

internal class StyleSheetParser {
    private var json: JSONObject? = null

    // Returns null when the key is missing or holds an empty string
    private fun optColor(name: String): Int? {

        val string = json?.optString(name)
        // Elvis binds tighter than the comparison, so a null json or missing key counts as length
        // 0 and gives null.
        return if (string?.length ?: 0 > 0)
            // A value parseColor cannot read throws here, which escapes to parse's catch and fails
            // the whole sheet, not just this field.
            Color.parseColor(string)
        else
            null
    }

    fun parse(jsonString: String): ColorConfig? {
        return try {
            json = JSONObject(jsonString)

            val colorConfig = ColorConfig(
                dividerColor = this.optColor("dividerColor"),
                tabBackgroundColor = this.optColor("tabBackgroundColor"),
                tabForegroundColor = this.optColor("tabForegroundColor"),
                searchBarBackgroundColor = this.optColor("searchBarBackgroundColor"),
                searchBarForegroundColor = this.optColor("searchBarForegroundColor"),
                infoButtonForegroundColor = this.optColor("infoButtonForegroundColor"),
                infoScreenBackgroundColor = this.optColor("infoScreenBackgroundColor"),
                infoScreenForegroundColor = this.optColor("infoScreenForegroundColor"),
                toggleActiveColor = this.optColor("toggleActiveColor"),
                toggleInactiveColor = this.optColor("toggleInactiveColor"),
                globalTextColor = this.optColor("globalTextColor"),
                globalBackgroundColor = this.optColor("globalBackgroundColor"),
                titleTextColor = this.optColor("titleTextColor"),
                bodyTextColor = this.optColor("bodyTextColor"),
                listTextColor = this.optColor("listTextColor"),
                tabTextColor = this.optColor("tabTextColor"),
                menuTextColor = this.optColor("menuTextColor"),
                linkTextColor = this.optColor("linkTextColor"),
                buttonTextColor = this.optColor("buttonTextColor"),
                buttonDisabledTextColor = this.optColor("buttonDisabledTextColor"),
                buttonBackgroundColor = this.optColor("buttonBackgroundColor"),
                buttonDisabledBackgroundColor = this.optColor("buttonDisabledBackgroundColor")
            )

            colorConfig
        } catch (e: Exception) {
            // With no listener registered the report is skipped, but null is still returned.
            ErrorReporterProvider.listener()?.onError(ErrorType.INVALID_STYLE_SHEET)
            null
        }
    }
}
