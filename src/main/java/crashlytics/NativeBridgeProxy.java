/*
 * Stands in for the native crash component until the Deferred dependency delivers it. The query
 * methods read the bridge stored by the availability callback; while none has arrived, they fall
 * back to an empty file set or false. openSession is instead queued on the Deferred, so it runs
 * against the real component whenever that appears.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeBridgeProxy implements NativeBridge {
    /**
     * Shared result for sessions queried before the native component is present; every getter
     * returns null.
     */
    private static final CrashlyticsFiles EMPTY_FILES = new NullCrashFiles();
    private final Deferred registrar;
    /**
     * Set by onNativeAvailable and read by the query methods. The AtomicReference makes the bridge
     * set on the callback's thread visible to the threads that read it.
     */
    private final AtomicReference nativeRef = new AtomicReference(null);

    public NativeBridgeProxy(Deferred registrar) {
        this.registrar = registrar;
        // Registering here captures the bridge as soon as the provider exists, with no further
        // call needed.
        registrar.whenAvailable(provider -> onNativeAvailable(provider));
    }

    private void onNativeAvailable(Provider provider) {
        Logger.getLogger().debug("Crashlytics native component now available.");
        nativeRef.set((NativeBridge) provider.get());
    }

    private static void openSessionWhenReady(
            String sessionId,
            String sessionName,
            long timestamp,
            StaticSessionData sessionData,
            Provider provider) {
        NativeBridge bridge = (NativeBridge)provider.get();
        // The arguments pass straight through, in the order openSession received them.
        bridge.openSession(sessionId, sessionName, timestamp, sessionData);
    }

    @Override
    public CrashlyticsFiles getSessionFiles(String sessionId) {
        NativeBridge bridge = (NativeBridge)nativeRef.get();
        if (bridge != null) {
            return bridge.getSessionFiles(sessionId);
        }
        return EMPTY_FILES;
    }

    @Override
    public boolean isAvailable() {
        NativeBridge bridge = (NativeBridge)nativeRef.get();
        boolean available;
        // False both when no bridge has arrived and when the bridge reports itself unavailable.
        if (bridge != null && bridge.isAvailable()) {
            available = true;
        } else {
            available = false;
        }
        return available;
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        NativeBridge bridge = (NativeBridge)nativeRef.get();
        boolean hasData;
        // Without a bridge, no crash data is reported for any session id.
        if (bridge != null && bridge.hasCrashDataForSession(sessionId)) {
            hasData = true;
        } else {
            hasData = false;
        }
        return hasData;
    }

    @Override
    public void openSession(
            String sessionId, String workingDir, long coreFileSizeLimit, StaticSessionData sessionData) {
        Logger.getLogger().verbose("Deferring native open session: " + sessionId);
        // Unlike the queries, this does not read nativeRef. It waits on the Deferred, so a session
        // opened before the component arrives is still opened later.
        registrar.whenAvailable(provider -> openSessionWhenReady(sessionId, workingDir, coreFileSizeLimit, sessionData, provider));
    }

    private static final class NullCrashFiles implements CrashlyticsFiles {
        @Override
        public File getCrashFile() {
            return null;
        }

        @Override
        public File getLogFile() {
            return null;
        }

        @Override
        public File getBinaryImagesFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getSessionDir() {
            return null;
        }

        @Override
        public File getEventsDir() {
            return null;
        }

        @Override
        public CrashlyticsReport.ApplicationExitInfo getSessionInfo() {
            return null;
        }
    }
}
