package app.consent.repository

import android.content.Context
import app.consent.ConsentStore
import app.consent.StorageKey
import app.geo.GeoInfo

/**
 * Where the user is, in place of a geo-IP lookup: the GEO_OVERRIDE setting when one is stored
 * ("US" or "US-CA"), else the country of the device's locale. A missing region is the country.
 */
class GeoIpRepository(private val context: Context, private val store: ConsentStore) {

    fun fetch(): GeoInfo {
        val override = store.readString(StorageKey.GEO_OVERRIDE).trim().uppercase()
        if (override.isNotEmpty()) {
            val country = override.substringBefore('-')
            // "US-CA" gives country "US" and region "US-CA"; "US" gives "US" for both.
            return GeoInfo(country, if (override.contains('-')) override else country)
        }
        val locales = context.resources.configuration.locales
        // With no locale both fields are empty; a locale without a country also gives empty
        // fields.
        val country = (if (locales.isEmpty) "" else locales.get(0).country).uppercase()
        return GeoInfo(country, country)
    }
}
