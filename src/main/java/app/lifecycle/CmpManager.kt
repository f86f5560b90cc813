package app.lifecycle

import android.app.Application
import app.config.ColorConfig
import app.config.FontConfig
import app.consent.ConsentStore
import app.consent.StorageKey
import app.consent.config.ConsentConfig
import app.consent.repository.ChoiceStyleSheetRepository
import app.consent.repository.CmpRepository
import app.consent.repository.GeoIpRepository
import app.consent.repository.GoogleVendorsRepository
import app.consent.repository.GvlRepository
import app.consent.repository.PortalConfigRepository
import app.consent.repository.TranslationsRepository
import app.consent3.ConsentManager
import app.tcf.model.TcModel
import app.texts.ScreenTexts
import app.tracking.TrackingService
import kotlinx.coroutines.runBlocking
import repository.ConsentRepository

/**
 * The consent SDK's entry point: [init] builds the store, the TC model, the repositories over the
 * bundled data and the ConsentManager, loads everything and applies the consent stored before.
 * The screens' view-model factories read their parts from here.
 */
object CmpManager : Navigator {

    /**
     * Set only at the end of init(). Until then the checks below return false rather than touch
     * lateinit fields, which would throw.
     */
    private var initialized = false
    /**
     * The Application the foreground callback is registered with, so repeated init() calls with it
     * register only once.
     */
    private var trackedApplication: Application? = null
    private lateinit var store: ConsentStore
    private lateinit var manager: ConsentManager
    private lateinit var portalConfigRepository: PortalConfigRepository
    private lateinit var gvlRepository: GvlRepository
    private lateinit var geoIpRepository: GeoIpRepository
    private lateinit var styleSheetRepository: ChoiceStyleSheetRepository
    private var colors: ColorConfig? = null
    private val trackingService = TrackingService()

    lateinit var tcModel: TcModel
        private set
    lateinit var config: ConsentConfig
        private set
    lateinit var translationsRepository: TranslationsRepository
        private set
    val consentRepository: ConsentRepository
        get() = ConsentRepository

    /**
     * Loads (again, on every call) from the bundled data and the default SharedPreferences. The
     * data is local, so this returns once it is loaded.
     */
    fun init(application: Application) {
        store = ConsentStore(application)
        portalConfigRepository = PortalConfigRepository(application, store)
        gvlRepository = GvlRepository(application)
        geoIpRepository = GeoIpRepository(application, store)
        styleSheetRepository = ChoiceStyleSheetRepository(application)
        translationsRepository = TranslationsRepository(application, store)
        // The portal config is read before the manager is built, since the manager takes it in its
        // constructor.
        config = portalConfigRepository.fetch()
        tcModel = TcModel(null)
        val manager = ConsentManager(store, tcModel, config, gvlRepository, CmpRepository(application),
            portalConfigRepository, translationsRepository, geoIpRepository,
            GoogleVendorsRepository(application), styleSheetRepository)
        this.manager = manager
        // ConsentRepository gets the new model, store and manager before loading, so it sees what
        // the loads below fill in.
        ConsentRepository.attach(tcModel, store, manager)
        // runBlocking holds the calling thread until every step below has run, one after another
        // in this order.
        runBlocking {
            manager.applyPortalConfig(config)
            manager.geoInfo = manager.fetchGeoIp()
            manager.cmpIab = manager.fetchCmpConfig()
            manager.fetchTranslations()
            manager.applyGvl(manager.fetchGvl())
            manager.applyGoogleVendorList(manager.fetchGoogleVendors())
            colors = manager.fetchChoiceStyleSheet()
        }
        // Runs only after everything above is loaded. gdprApplies is then set from the manager
        // after the US geo check.
        manager.applyStoredConsents()
        manager.applyUspGeoCheck()
        tcModel.gdprApplies = manager.isGdprApplicable()
        // ready and initialized are set last, so no caller sees a half-loaded manager as
        // initialized.
        manager.ready = true
        initialized = true
        // Compared by identity: only a different Application object registers the callback again.
        if (trackedApplication !== application) {
            ForegroundTracker.registerCallback(application, this)
            trackedApplication = application
        }
    }

    fun isInitialized(): Boolean = initialized

    /** Whether the first layer must be shown: GDPR applies and no valid consent is stored. */
    fun isConsentNeeded(): Boolean = initialized && manager.isConsentNeeded()

    fun isGdprApplicable(): Boolean = initialized && manager.isGdprApplicable()

    /** Whether a US-privacy string is kept, which happens where the portal's US regimes apply. */
    fun isUsPrivacyApplicable(): Boolean = initialized && store.readString(StorageKey.PRIVACY_STRING).isNotEmpty()

    /** Whether the privacy settings have anything to offer here. */
    fun isPrivacyOptionsRequired(): Boolean = isGdprApplicable() || isUsPrivacyApplicable()

    /**
     * These getters read lateinit fields and throw if called before the first init().
     */
    fun getPortalConfigRepository(): PortalConfigRepository = portalConfigRepository

    fun getScreenTexts(): ScreenTexts = translationsRepository.screenTexts

    fun sharedStorage(): ConsentStore = store

    fun tracking(): TrackingService = trackingService

    fun gvlStore(): GvlRepository = gvlRepository

    /**
     * Null before init() and whenever the style sheet gave no colors.
     */
    fun colorConfig(): ColorConfig? = colors

    fun fontConfig(): FontConfig? = if (initialized) styleSheetRepository.fontConfig else null

    /** The locale (or the override) may have changed while the app was away. */
    override fun onForeground() {
        if (!initialized) return
        // Only the geo data and what depends on it are refreshed here; stored consents are not
        // applied again.
        manager.geoInfo = geoIpRepository.fetch()
        manager.applyUspGeoCheck()
        tcModel.gdprApplies = manager.isGdprApplicable()
    }

    /** Nothing to save: every choice is stored when it is made. */
    override fun onBackground() {
    }
}
