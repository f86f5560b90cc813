package reporting

/** Where an error goes: the log only, or the log and the consent listener. */
enum class ReportTarget {
    /**
     * With CONSOLE, the consent listener is never called.
     */
    CONSOLE,
    CONSOLE_AND_CALLBACK
}
