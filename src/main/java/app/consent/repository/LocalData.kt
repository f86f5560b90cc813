package app.consent.repository

import android.content.Context
import errors.ErrorType
import org.json.JSONObject
import reporting.ErrorReporter

/**
 * The bundled files that stand in for the consent servers (vendor list, CMP list, portal config,
 * translations, Google vendors, style sheet), under consent/ in the app's assets.
 */
internal object LocalData {

    /** The file's text, or null (reported) when it is missing. */
    fun text(context: Context, name: String): String? = try {
        // use closes the reader even when reading throws.
        context.assets.open("consent/$name").bufferedReader().use { it.readText() }
    } catch (e: java.io.IOException) {
        // Only an IOException, such as a missing asset, is caught here; it is reported and gives
        // null.
        ErrorReporter.log(ErrorType.LOCAL_DATA_ERROR, "LocalData", name, error = e)
        null
    }

    /** The file as JSON; an empty object (reported) when it is missing or malformed. */
    fun json(context: Context, name: String): JSONObject {
        // A missing file has already been reported by text, so it is not reported a second time.
        val text = text(context, name) ?: return JSONObject()
        return try {
            JSONObject(text)
        } catch (e: org.json.JSONException) {
            ErrorReporter.log(ErrorType.LOCAL_DATA_ERROR, "LocalData", name, error = e)
            // A malformed file is reported once and then read as an empty object.
            JSONObject()
        }
    }
}
