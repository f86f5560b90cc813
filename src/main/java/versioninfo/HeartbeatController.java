package versioninfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions added at run time, next to the ones that components
 * declare.
 */
public class HeartbeatController {
    /**
     * volatile makes double-checked locking publish a fully built instance. Without it, another
     * thread could see the reference before the constructor's writes.
     */
    private static volatile HeartbeatController instance;
    private final Set entries = new HashSet();

    HeartbeatController() {
    }

    public static HeartbeatController getInstance() {
        // The volatile field is read once into a local, so the fast path costs one volatile read.
        HeartbeatController local = instance;
        if (local == null) {
            synchronized (HeartbeatController.class) {
                local = instance;
                if (local == null) {
                    local = new HeartbeatController();
                    instance = local;
                }
            }
        }
        return local;
    }

    public void registerVersion(String libraryName, String version) {
        // The set is guarded by its own monitor. A repeated name and version pair collapses into
        // one entry through HeartbeatEntry.equals.
        synchronized (entries) {
            entries.add(HeartbeatEntry.create(libraryName, version));
        }
    }

    /**
     * A snapshot: entries registered after the call do not show in the returned set.
     */
    public Set getEntries() {
        synchronized (entries) {
            return Collections.unmodifiableSet(new HashSet(entries));
        }
    }
}
