package app.texts

import app.consent.config.InitScreen

/**
 * Texts of the consent screens from the translations: the first layer's, and the US-privacy
 * screen's labels (the opt-out switch first, the save button last, the options between).
 */
class ScreenTexts(
    val initScreen: InitScreen,
    private val labels: List<String>,
    private val optionLabels: List<String>
) {
    /**
     * An empty string when there are no labels. With a single label, first and last are the same.
     */
    fun firstLabel(): String = labels.firstOrNull() ?: ""

    fun options(): List<String> = optionLabels

    fun lastLabel(): String = labels.lastOrNull() ?: ""
}
