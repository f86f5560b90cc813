package app.lifecycle

/** Told when the app comes back to the foreground and when it leaves it (see ForegroundTracker). */
interface Navigator {
    /**
     * CmpManager refreshes its geo data and whether GDPR applies here.
     */
    fun onForeground()

    fun onBackground()
}
