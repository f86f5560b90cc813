package crashlytics;

import e4.m_2;

import u4.b_2;

/**
 * Subscribes rollout updates to user metadata once the rollouts component becomes available.
 */
public class RolloutsRegistrar {
    private final u4.a_2 deferredRegistry;

    public RolloutsRegistrar(u4.a_2 registrar) {
        this.deferredRegistry = registrar;
    }

    private static void registerSubscriber(RolloutsSubscriber subscriber, b_2 provider) {

        d5.a_2 rolloutsInterop = (d5.a_2)provider.get();

        // Registered under the "firebase" key, which the interop uses to route rollout updates.
        rolloutsInterop.a("firebase", subscriber);

        Logger.getLogger().debug("Registering RemoteConfig Rollouts subscriber");
    }

    public void register(m_2 metadata) {
        // Null metadata skips registration; it only logs a warning.
        if (metadata == null) {
            Logger.getLogger().warn("Didn't successfully register with UserMetadata for rollouts listener");
        } else {
            RolloutsSubscriber subscriber = new RolloutsSubscriber(metadata);
            deferredRegistry.a(provider -> registerSubscriber(subscriber, provider));
        }
    }
}
