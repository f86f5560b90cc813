package app.geo

/** Where the user is: an ISO country code and a region code (the country's when none is known). */
data class GeoInfo(val countryCode: String, val regionCode: String)
