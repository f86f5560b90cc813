package core

/** What the user did on a consent screen. */
enum class ConsentAction(private val action: String) {
    /**
     * These strings are what gets recorded, so changing one changes the tracked data. The constant
     * names do not.
     */
    ACCEPT_ALL("acceptAll"),
    REJECT_ALL("rejectAll"),
    SAVE_AND_EXIT("saveAndExit"),
    COLLAPSE_ELEMENT("collapseElement");

    /** The name the action is recorded under. */
    fun actionName(): String = action
}
