/*
 * Publishes a user agent string made of "name/version" pairs. Pairs from the HeartbeatEntry set
 * are joined once, at construction. Each getUserAgent call appends the entries the shared
 * HeartbeatController holds at that moment.
 */
package versioninfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoRegistrar implements UserAgentPublisher {
    private final HeartbeatController heartbeat;
    private final String versionInfo;

    VersionInfoRegistrar(Set heartbeats, HeartbeatController heartbeat) {
        this.versionInfo = buildVersionString(heartbeats);
        this.heartbeat = heartbeat;
    }

    public static Component getComponent() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(HeartbeatEntry.class))
                .factory(container -> create(container))
                .build();
    }

    private static UserAgentPublisher create(ComponentContainer container) {
        // The set holds the entries registered into HeartbeatEntry, such as those
        // VersionInfoFactory builds.
        final Set heartbeats = container.setOf(HeartbeatEntry.class);
        return new VersionInfoRegistrar(heartbeats, HeartbeatController.getInstance());
    }

    private static String buildVersionString(Set heartbeats) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = heartbeats.iterator();
        while (iterator.hasNext()) {
            HeartbeatEntry entry = (HeartbeatEntry) iterator.next();
            // Entries a/1 and b/2 give "a/1 b/2"; the order follows the set's iteration order.
            builder.append(entry.getLibraryName()).append('/').append(entry.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        String userAgent;
        if (heartbeat.getEntries().isEmpty()) {
            userAgent = versionInfo;
        } else {
            // A space separates the fixed part from the current entries. With no entries, the
            // fixed part is returned alone.
            userAgent = versionInfo + ' ' + buildVersionString(heartbeat.getEntries());
        }

        return userAgent;
    }
}
