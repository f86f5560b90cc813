/*
 * Names the app's resource ids for the views the consent screens look up.
 */
package app.consent3

import app.codeword.R

/** View ids the SDK's own views look up. */
object ViewIds {
    val title: Int = R.id.consent_title
    val description: Int = R.id.consent_description
    val legalDetailRoot: Int = R.id.consent_legal_root
    val legalDescriptionLabel: Int = R.id.consent_legal_description_label
    val legalDescription: Int = R.id.consent_legal_description
    val closeButton: Int = R.id.consent_close

    /**
     * The toolbar, logo, container and search ids are returned by functions instead of properties.
     */
    fun getToolbar(): Int = R.id.consent_toolbar

    fun getLogo(): Int = R.id.consent_logo

    fun getContainer(): Int = R.id.consent_container

    fun getSearchView(): Int = R.id.consent_search
}
