package app.text

/** A table of translated words of the consent screens, by key. */
class WordSource(val text: Map<String, String>) {

    /** The key itself when the table lacks it. */
    fun word(key: String): String = text[key] ?: key
}
