/*
 * Drives CmpConsentProvider and ConsentActivity under Robolectric, with the locale set for each
 * test. openConsent asks a throwaway host activity for the privacy options, takes the
 * ConsentActivity intent it started and builds that activity, so tests click real buttons. The
 * tests then read what those clicks stored in the default shared preferences. purposeConsent
 * decodes the stored TC string so each purpose can be checked. The German-locale tests cover
 * accept, reject, the second layer and a later start with consent already stored, and the
 * US-locale test covers the opt-out.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.codeword.R
import app.disclosure.ConsentActivity
import app.tcf.model.TcStringDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The consent SDK joined to the app's consent provider, under Robolectric: the privacy options
 * open the first layer, its choices and the second layer's store a TC string and the IAB keys,
 * a US locale gets the opt-out, and stored consent needs no prompt on the next start.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {

    /**
     * Read on each use, so it follows the application Robolectric sets up for the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

    private fun openConsent(): ConsentActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CmpConsentProvider(host).showPrivacyOptions()
        // showPrivacyOptions starts the consent screen through the host, and the shadow hands back
        // that intent so its target can be checked and the activity built from it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ConsentActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ConsentActivity::class.java, intent).setup().get()
    }

    /**
     * A missing TC string falls back to the given default before decoding, and the consent for one
     * purpose id may come back null.
     */
    private fun purposeConsent(id: Int): Boolean? =
        TcStringDecoder.decode(prefs().getString("IABTCF_TCString", "")!!).purposeConsents.getConsent(id)

    @Test
    @Config(qualifiers = "de-rDE")
    fun privacyOptionsOpenTheFirstLayer() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider = CmpConsentProvider(host)
        assertTrue(provider.isPrivacyOptionsRequired())
        provider.showPrivacyOptions()
        val consent = Robolectric.buildActivity(ConsentActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("We value your privacy", consent.findViewById<TextView>(R.id.consent_title)!!.text.toString())
        assertEquals(View.VISIBLE, consent.findViewById<Button>(R.id.consent_accept)!!.visibility)
        assertNotNull(consent.findViewById<Button>(R.id.consent_settings))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun acceptAllStoresEveryPurposeConsented() {
        val consent = openConsent()
        consent.findViewById<Button>(R.id.consent_accept)!!.performClick()
        assertTrue(consent.isFinishing)
        // After Accept all, all eleven purpose characters are 1, and gdprApplies and the CMP SDK
        // id are stored with them.
        assertEquals("11111111111", prefs().getString("IABTCF_PurposeConsents", ""))
        assertEquals(1, prefs().getInt("IABTCF_gdprApplies", 0))
        assertEquals(10, prefs().getInt("IABTCF_CmpSdkID", 0))
        // The decoded TC string must agree with the character string, purpose by purpose.
        for (id in 1..11) assertEquals(true, purposeConsent(id))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun rejectAllStoresNoPurpose() {
        val consent = openConsent()
        consent.findViewById<Button>(R.id.consent_reject)!!.performClick()
        assertTrue(consent.isFinishing)
        assertEquals("00000000000", prefs().getString("IABTCF_PurposeConsents", ""))
        // Comparing with true lets a null consent pass as well as false.
        for (id in 1..11) assertFalse(purposeConsent(id) == true)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun secondLayerTurnsOnePurposeOffAndSaves() {
        // Accepting first makes every row start checked when the second layer opens, so unchecking
        // one row leaves exactly one purpose off.
        openConsent().findViewById<Button>(R.id.consent_accept)!!.performClick()
        val consent = openConsent()
        consent.findViewById<Button>(R.id.consent_settings)!!.performClick()
        val items = consent.findViewById<LinearLayout>(R.id.consent_items)!!
        var row: CheckBox? = null
        for (i in 0 until items.childCount) {
            val child = items.getChildAt(i)
            // The row is found by its English label; if nothing matches, row stays null and row!!
            // throws.
            if (child is CheckBox && child.text.toString() == "Store and/or access information on a device") row = child
        }
        assertTrue(row!!.isChecked)
        row.performClick()
        consent.findViewById<Button>(R.id.consent_save)!!.performClick()
        assertTrue(consent.isFinishing)
        assertEquals(false, purposeConsent(1))
        for (id in 2..11) assertEquals(true, purposeConsent(id))
        // The first character of the purpose string stands for purpose 1, now 0.
        assertEquals('0', prefs().getString("IABTCF_PurposeConsents", "")!![0])
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun usLocaleShowsTheOptOutAndStoresTheUsPrivacyString() {
        val consent = openConsent()
        // Under the US locale the first layer has no Accept button, and the opt-out checkbox
        // starts unchecked.
        assertNull(consent.findViewById<Button>(R.id.consent_accept))
        val optOut = consent.findViewById<CheckBox>(R.id.consent_opt_out)!!
        assertFalse(optOut.isChecked)
        optOut.performClick()
        consent.findViewById<Button>(R.id.consent_save)!!.performClick()
        assertEquals("1YYN", prefs().getString("IABUSPrivacy_String", ""))
        // Privacy options stay required under the US locale, while GDPR does not apply.
        assertTrue(CmpManager.isPrivacyOptionsRequired())
        assertFalse(CmpManager.isGdprApplicable())
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun storedConsentNeedsNoPromptOnTheNextStart() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init before anything is stored reports that consent is needed; after Accept all the same
        // check reports that it is not.
        CmpManager.init(app)
        assertTrue(CmpManager.isConsentNeeded())
        openConsent().findViewById<Button>(R.id.consent_accept)!!.performClick()

        // The next start: the SDK loads again from the stored values.
        val provider = CmpConsentProvider(host)
        assertFalse(CmpManager.isConsentNeeded())
        // showIfNeeded returns false and starts no activity, so the host's shadow has no new
        // intent to hand back.
        assertFalse(provider.showIfNeeded())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
