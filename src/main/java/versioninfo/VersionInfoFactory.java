package versioninfo;

import android.content.Context;

/**
 * Builds components that register one library/version pair.
 */
public abstract class VersionInfoFactory {
    public static x3.c_2 createFromPair(String libName, String versionName) {
        return x3.c_2.l(HeartbeatEntry.create(libName, versionName), HeartbeatEntry.class);
    }

    /**
     * The version is resolved from the Context when the component is created, not when it is
     * declared.
     */
    public static x3.c_2 createWithContext(String libName, VersionInfoFactory.Resolver provider) {
        return x3.c_2.m(HeartbeatEntry.class)
                .b(x3.r_2.i(Context.class))
                .e(container -> createFromContext(libName, provider, container))
                .c();
    }

    private static HeartbeatEntry createFromContext(String libName, VersionInfoFactory.Resolver provider, x3.e_2 container) {
        return HeartbeatEntry.create(libName,
                provider.resolve((Context) container.a(Context.class))
        );
    }

    /**
     * Turns the injected Context into a version string.
     */
    public interface Resolver {
        String resolve(Object value);
    }
}
