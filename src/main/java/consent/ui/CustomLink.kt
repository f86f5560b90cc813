package consent.ui

/** A link the publisher adds to the first layer (privacy policy, terms). */
data class CustomLink(val label: String, val url: String)
