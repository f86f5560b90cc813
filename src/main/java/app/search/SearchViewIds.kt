package app.search

/** The parts of AppCompat's SearchView that the consent screens colour. */
object SearchViewIds {
    /**
     * These ids come from AppCompat's resources, not from this app's R.
     */
    fun getSearchText(): Int = androidx.appcompat.R.id.search_src_text

    fun getBackIcon(): Int = androidx.appcompat.R.id.search_mag_icon

    fun getMicIcon(): Int = androidx.appcompat.R.id.search_voice_btn
}
