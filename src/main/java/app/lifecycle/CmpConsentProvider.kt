package app.lifecycle

import ads.core.ConsentProvider
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.disclosure.ConsentActivity

/**
 * The app's consent provider (Platform.instance.getConsentProvider()), working through the
 * consent SDK: creating it loads the SDK, and the privacy options open the SDK's screens.
 */
class CmpConsentProvider(private val context: Context) : ConsentProvider {

    /**
     * Each new provider runs CmpManager.init again, which reloads all consent data on the calling
     * thread before the constructor returns.
     */
    init {
        // CmpManager keeps this beyond any one screen, hence the application context rather than
        // an activity.
        CmpManager.init(context.applicationContext as Application)
    }

    override fun isPrivacyOptionsRequired(): Boolean = CmpManager.isPrivacyOptionsRequired()

    /** Opens the first layer where GDPR applies, the US opt-out where US privacy does. */
    override fun showPrivacyOptions() {
        val intent = Intent(context, ConsentActivity::class.java)
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** For the app's start: opens the first layer when consent is needed; true when it did. */
    fun showIfNeeded(): Boolean {
        // False also before CmpManager.init has finished, since isConsentNeeded() checks
        // initialized first.
        if (!CmpManager.isConsentNeeded()) return false
        showPrivacyOptions()
        return true
    }
}
