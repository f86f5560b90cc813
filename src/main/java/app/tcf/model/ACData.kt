/*
 * Data holder for one nullable AC string, compared by value.
 */
package app.tcf.model

data class ACData(
    val acString: String?
)
