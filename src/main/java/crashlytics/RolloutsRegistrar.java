/*
 * Connects Crashlytics user metadata to Remote Config rollouts. register wraps the metadata in a
 * listener and subscribes it under the name "firebase" once the Remote Config interop component is
 * available. A null metadata only logs a warning.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.inject.Deferred;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;

import com.google.firebase.inject.Provider;

public class RolloutsRegistrar {
    private final Deferred deferredRegistry;

    public RolloutsRegistrar(Deferred registrar) {
        this.deferredRegistry = registrar;
    }

    private static void registerSubscriber(CrashlyticsRemoteConfigListener subscriber, Provider provider) {

        FirebaseRemoteConfigInterop rolloutsInterop = (FirebaseRemoteConfigInterop)provider.get();

        rolloutsInterop.registerRolloutsStateSubscriber("firebase", subscriber);

        Logger.getLogger().debug("Registering RemoteConfig Rollouts subscriber");
    }

    public void register(UserMetadata metadata) {
        if (metadata == null) {
            Logger.getLogger().warn("Didn't successfully register with UserMetadata for rollouts listener");
        } else {
            CrashlyticsRemoteConfigListener subscriber = new CrashlyticsRemoteConfigListener(metadata);
            // The subscription waits on the Deferred, so register can be called before Remote
            // Config is present. The debug message is logged only after subscribing.
            deferredRegistry.whenAvailable(provider -> registerSubscriber(subscriber, provider));
        }
    }
}
