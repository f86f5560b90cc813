package app.consent3

import app.codeword.R

/** Colour resources of the consent screens. */
object ColorRes {
    /**
     * Returns resource ids, not colour values; resolve them through a context.
     */
    fun getDayColor(): Int = R.color.consent_search_day

    fun getNightColor(): Int = R.color.consent_search_night
}
