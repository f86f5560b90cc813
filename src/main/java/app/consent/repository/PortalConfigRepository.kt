package app.consent.repository

import android.content.Context
import app.consent.ConsentStore
import app.consent.StorageKey
import app.consent.config.ConsentConfig
import org.json.JSONException
import org.json.JSONObject

/** The publisher's portal config, read from the bundled portal_config.json and kept in the store. */
class PortalConfigRepository(private val context: Context, private val store: ConsentStore) {

    fun fetch(): ConsentConfig {
        val text = LocalData.text(context, "portal_config.json").orEmpty()
        // The text is stored even when the file is missing and the text is empty. An empty stored
        // value makes the next getPortalConfig fetch again.
        store.writeString(StorageKey.PORTAL_CONFIG, text)
        // Parsed from the file itself; a malformed file gives a config built from an empty object.
        return ConsentConfig.fromJson(LocalData.json(context, "portal_config.json"))
    }

    /** The config last stored, fetched when none is. */
    fun getPortalConfig(): ConsentConfig {
        val stored = store.readString(StorageKey.PORTAL_CONFIG)
        if (stored.isEmpty()) return fetch()
        return try {
            ConsentConfig.fromJson(JSONObject(stored))
        } catch (e: JSONException) {
            // Stored text that does not parse is replaced by a fresh fetch.
            fetch()
        }
    }
}
