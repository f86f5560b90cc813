/*
 * Exposes, through a companion object, the four TC sections as a set and each section's fixed
 * index from 0 to 3, with CORE first and PUBLISHER_TC last; the abstract class itself has no
 * members.
 */
package app.tcf.model

abstract class TcModelSections {
    companion object {
        val sectionSet = setOf(
            TcSection.CORE,
            TcSection.VENDORS_DISCLOSED,
            TcSection.VENDORS_ALLOWED,
            TcSection.PUBLISHER_TC
        )

        /**
         * The index mapping of sections
         *
         *  - CORE: 0
         *  - VENDORS_DISCLOSED: 1
         *  - VENDORS_ALLOWED: 2
         *  - PUBLISHER_TC: 3
         */
        val sectionMap = mapOf(
            TcSection.CORE to 0,
            TcSection.VENDORS_DISCLOSED to 1,
            TcSection.VENDORS_ALLOWED to 2,
            TcSection.PUBLISHER_TC to 3
        )
    }
}
