package common

/** A stack row of the second layer: its name and a label saying whether its purposes are on, off or mixed. */
data class StackItem(val id: Int, val name: String, val consentLabel: String)
