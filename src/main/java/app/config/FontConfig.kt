package app.config

import android.graphics.Typeface

/** Font families of the consent screens from the choice style sheet: titles bold, body plain. */
class FontConfig(private val titleFamily: String, private val bodyFamily: String) {

    /**
     * An empty family gives null, so the layout keeps its own font.
     */
    fun getTitleTypeface(): Typeface? = if (titleFamily.isEmpty()) null else Typeface.create(titleFamily, Typeface.BOLD)

    fun getBodyTypeface(): Typeface? = if (bodyFamily.isEmpty()) null else Typeface.create(bodyFamily, Typeface.NORMAL)
}
