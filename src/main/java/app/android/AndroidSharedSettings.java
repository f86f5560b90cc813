package app.android;

import ads.core.Platform;
import ads.core.PurchaseManager;
import ads.core.SharedSettings;
import app.games.GameCatalog;
import app.quiz.PlatformService;
import app.quiz.ServiceRegistry;

/**
 * The settings the app and the ad code share, returned by getSettings. Premium players are those
 * of the paid edition (GameCatalog.cacheReady false) and supporters; they see no ads. The ad SDK
 * marks the settings initialized once it has started, and ads are requested only from then on.
 */
public class AndroidSharedSettings implements SharedSettings {
    private AndroidStorage storage;
    private boolean initialized;

    public AndroidSharedSettings(AndroidStorage storage) {
        this.storage = storage;
    }

    public boolean isPremium() {
        // The paid edition is premium without looking at the account.
        if (!GameCatalog.cacheReady) {
            return true;
        }
        PurchaseManager account = Platform.instance.getAccount();
        // No account counts as not premium, so ads may show.
        return account != null && account.isSupporter();
    }

    /**
     * Signed in to the games service, when one is registered.
     */
    public boolean isSignedIn() {
        PlatformService service = ServiceRegistry.get();
        return service != null && service.isSignedIn();
    }

    /**
     * The time stored under "last_timestamp" in the platform's store.
     */
    public long getLastTimestamp() {
        String value = this.storage.get("last_timestamp");
        // A missing value or one that is not a number reads as 0.
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void markInitialized() {
        // Nothing clears this again, so once set the settings stay ready.
        this.initialized = true;
    }

    public boolean isReady() {
        return this.initialized;
    }
}
