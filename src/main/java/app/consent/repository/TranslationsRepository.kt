/*
 * Picks a translation file by the language set through update and parses it. On success it stores
 * the raw text and replaces all four text sets together. Before the first successful fetch every
 * set is empty. A missing language file falls back to English, but a malformed one makes fetch
 * fail and leaves the earlier texts in place.
 */
package app.consent.repository

import android.content.Context
import app.consent.ConsentStore
import app.consent.StorageKey
import app.consent.config.ConsentConfig
import app.consent.config.InitScreen
import app.text.WordSource
import app.texts.ScreenTexts
import common.ButtonTexts
import errors.ErrorType
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter
import stylesheet.getStringList

/**
 * The texts of the consent screens, read from the bundled translations_<language>.json (English
 * when the portal's language has none) and kept in the store.
 */
class TranslationsRepository(private val context: Context, private val store: ConsentStore) {

    private var language = "en"
    private var words = WordSource(emptyMap())

    var buttonTexts = ButtonTexts(emptyMap())
        private set
    var itemTexts = WordSource(emptyMap())
        private set
    var screenTexts = ScreenTexts(InitScreen.fromJson(JSONObject()), emptyList(), emptyList())
        private set

    /** Takes the portal's language for the next fetch. */
    fun update(config: ConsentConfig) {
        // An empty choiceLang keeps English; for example "DE" selects translations_de.json.
        language = config.texts.choiceLang.lowercase().ifEmpty { "en" }
    }

    /** False when no translation could be read. */
    fun fetch(): Boolean {
        // English is tried only when the language's own file cannot be read, not when it fails to
        // parse.
        val text = LocalData.text(context, "translations_$language.json")
            ?: LocalData.text(context, "translations_en.json") ?: return false
        val json = try {
            JSONObject(text)
        } catch (e: JSONException) {
            ErrorReporter.log(ErrorType.LOCAL_DATA_ERROR, "Translations", language, error = e)
            return false
        }
        // Written only after parsing succeeds, so a malformed file never replaces the stored text.
        store.writeString(StorageKey.TRANSLATIONS_TEXT, text)
        // A missing usScreen or initScreen section is read as an empty object instead of failing
        // the fetch.
        val us = json.optJSONObject("usScreen") ?: JSONObject()
        screenTexts = ScreenTexts(InitScreen.fromJson(json.optJSONObject("initScreen") ?: JSONObject()),
            us.getStringList("labels"), us.getStringList("options"))
        buttonTexts = ButtonTexts(strings(json.optJSONObject("buttons")))
        itemTexts = WordSource(strings(json.optJSONObject("items")))
        words = WordSource(strings(json.optJSONObject("words")))
        return true
    }

    /** Words of the stack switches. */
    fun words(): WordSource = words

    /**
     * Copies every key of the object as a string; a null object gives an empty map.
     */
    private fun strings(json: JSONObject?): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if (json == null) return result
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            result[key] = json.optString(key)
        }
        return result
    }
}
