package crashlytics;

import f4.g0_2;

/**
 * Native crash component; calls into it may happen before it has loaded.
 */
public interface NativeBridge {
    CrashlyticsFiles getSessionFiles(String sessionId);
    boolean isAvailable();
    boolean hasCrashDataForSession(String sessionId);
    void openSession(
            String sessionId, String workingDir, long coreFileSizeLimit, g0_2 sessionData);
}
