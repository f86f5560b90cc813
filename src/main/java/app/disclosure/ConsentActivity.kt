/*
 * Shows the consent screen that the CmpManager state calls for and closes once a choice is done.
 * onCreate makes sure the manager is initialised, then inflates the US screen or the first layer
 * straight into the host view. The second layer is a fragment that takes their place. Each screen
 * reads its texts from its own view model.
 */
package app.disclosure

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import app.codeword.R
import app.lifecycle.CmpManager

/**
 * Hosts the consent screens: the first layer (accept all, reject all, more options) where GDPR
 * applies, the US-privacy opt-out where only US privacy does; more options replaces the first
 * layer with the second (PurposesFragment). A finished choice closes the activity.
 */
class ConsentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        // Init runs only if no earlier start did it, so the applicability checks below always have
        // a manager to ask.
        if (!CmpManager.isInitialized()) {
            CmpManager.init(application)
        }
        setContentView(R.layout.consent_activity)
        // A second layer that survived a configuration change restores itself.
        if (supportFragmentManager.findFragmentById(R.id.consent_host) == null) {
            // When neither regime applies, the first layer is shown.
            if (!CmpManager.isGdprApplicable() && CmpManager.isUsPrivacyApplicable()) {
                showUsScreen()
            } else {
                showFirstLayer()
            }
        }
    }

    /**
     * Clears the host first, so only one screen's views are in it. With attachToRoot set, inflate
     * returns the host, and callers search it for their ids.
     */
    private fun show(layout: Int): View {
        val host = ActivityCompat.requireViewById<ViewGroup>(this, R.id.consent_host)
        host.removeAllViews()
        return layoutInflater.inflate(layout, host, true)
    }

    private fun showFirstLayer() {
        val model = ViewModelProvider(this, app.consent.ui.ConsentViewModelFactory())
            .get(app.consent.ui.ConsentViewModel::class.java)
        val view = show(R.layout.consent_first_layer)
        ViewCompat.requireViewById<TextView>(view, R.id.consent_title).text = model.getTitle()
        ViewCompat.requireViewById<TextView>(view, R.id.consent_description).text = model.getDescription()
        ViewCompat.requireViewById<TextView>(view, R.id.consent_footer).text = model.getFooterText()
        val accept = ViewCompat.requireViewById<Button>(view, R.id.consent_accept)
        accept.text = model.getAcceptText()
        // Accept and reject share the view model's visibility, while the settings button keeps the
        // visibility from its layout.
        accept.visibility = model.getButtonsVisibility()
        // Finishes only when the view model reports true; a false result leaves the screen open.
        accept.setOnClickListener { model.acceptAll().observe(this) { done -> if (done) finish() } }
        val reject = ViewCompat.requireViewById<Button>(view, R.id.consent_reject)
        reject.text = model.getRejectText()
        reject.visibility = model.getButtonsVisibility()
        reject.setOnClickListener { model.rejectAll().observe(this) { done -> if (done) finish() } }
        val settings = ViewCompat.requireViewById<Button>(view, R.id.consent_settings)
        settings.text = model.getSettingsText()
        settings.setOnClickListener { showSecondLayer() }
    }

    private fun showSecondLayer() {
        // Views inflated by show are removed by hand because replacing fragments does not touch
        // them; commitNow applies the change before the click handler returns.
        ActivityCompat.requireViewById<ViewGroup>(this, R.id.consent_host).removeAllViews()
        supportFragmentManager.beginTransaction().replace(R.id.consent_host, PurposesFragment()).commitNow()
    }

    private fun showUsScreen() {
        val model = ViewModelProvider(this, app.consent2.ConsentViewModelFactory())
            .get(app.consent2.ConsentViewModel::class.java)
        val view = show(R.layout.consent_us)
        ViewCompat.requireViewById<TextView>(view, R.id.consent_title).text = model.primaryTitle
        ViewCompat.requireViewById<TextView>(view, R.id.consent_description).text =
            if (model.hasSecondaryBody) model.primaryBody + "\n\n" + model.secondaryBody else model.primaryBody
        ViewCompat.requireViewById<TextView>(view, R.id.consent_footer).text =
            if (model.hasSecondaryFooter) model.primaryFooter + "\n\n" + model.secondaryFooter else model.primaryFooter
        val optOut = ViewCompat.requireViewById<CheckBox>(view, R.id.consent_opt_out)
        optOut.text = model.firstLabel
        optOut.isChecked = model.isPrivacyOptedIn
        val save = ViewCompat.requireViewById<Button>(view, R.id.consent_save)
        save.text = model.lastLabel
        save.setOnClickListener {
            // The box's state at the moment of saving is passed on, and the activity closes
            // without waiting for a result.
            model.saveCcpaOptOut(optOut.isChecked)
            finish()
        }
    }
}
