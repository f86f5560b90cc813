package common

/** Button and state labels of the second layer, by key; a missing key reads as empty. */
class ButtonTexts(private val texts: Map<String, String>) {
    /**
     * orEmpty turns a missing key into "", so these never return null.
     */
    fun granted(): String = texts["granted"].orEmpty()

    fun denied(): String = texts["denied"].orEmpty()

    fun mixed(): String = texts["mixed"].orEmpty()

    fun acceptAll(): String = texts["acceptAll"].orEmpty()

    fun saveAndExit(): String = texts["saveAndExit"].orEmpty()
}
