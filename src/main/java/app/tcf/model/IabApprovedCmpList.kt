/*
 * Holds an untyped info map, empty by default, and a private nullable lastUpdated value.
 */
package app.tcf.model

data class IabApprovedCmpList(
    private val lastUpdated: Long? = null,
    val cmpInfoMap: Map<*, *> = mutableMapOf<Any, Any>(),
)
