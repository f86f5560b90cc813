/*
 * Builds Firebase components that add a HeartbeatEntry to the set VersionInfoRegistrar collects.
 * The version comes either from a fixed name and version pair or from a value computed from the
 * app Context.
 */
package versioninfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class VersionInfoFactory {
    public static Component createFromPair(String libName, String versionName) {
        return Component.intoSet(HeartbeatEntry.create(libName, versionName), HeartbeatEntry.class);
    }

    public static Component createWithContext(String libName, VersionInfoFactory.Resolver provider) {
        // The Context dependency is required. The Resolver runs only when the container creates
        // the entry, and it receives that Context.
        return Component.intoSetBuilder(HeartbeatEntry.class)
                .add(Dependency.required(Context.class))
                .factory(container -> createFromContext(libName, provider, container))
                .build();
    }

    private static HeartbeatEntry createFromContext(String libName, VersionInfoFactory.Resolver provider, ComponentContainer container) {
        return HeartbeatEntry.create(libName,
                provider.resolve((Context) container.get(Context.class))
        );
    }

    public interface Resolver {
        String resolve(Object value);
    }
}
