/*
 * Operations on the native crash component. NativeBridgeProxy forwards them to the real
 * implementation once it is available.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;

public interface NativeBridge {
    CrashlyticsFiles getSessionFiles(String sessionId);
    boolean isAvailable();
    boolean hasCrashDataForSession(String sessionId);
    void openSession(
            String sessionId, String workingDir, long coreFileSizeLimit, StaticSessionData sessionData);
}
