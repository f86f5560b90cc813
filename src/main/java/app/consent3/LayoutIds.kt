package app.consent3

import app.codeword.R

/** Layout resources the SDK's own views inflate. */
object LayoutIds {
    /**
     * A layout resource id to inflate, not an inflated view.
     */
    val legalDetailDialog: Int = R.layout.consent_legal_detail

    fun getDisclosureItem(): Int = R.layout.consent_disclosure_item
}
