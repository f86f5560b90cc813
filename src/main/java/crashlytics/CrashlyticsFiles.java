/*
 * Per-session crash file locations. The empty implementation in NativeBridgeProxy returns null
 * from every method.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.File;

public interface CrashlyticsFiles {
    File getSessionDir();

    File getMetadataFile();

    File getEventsDir();

    CrashlyticsReport.ApplicationExitInfo getSessionInfo();

    File getLogFile();

    File getCrashFile();

    File getBinaryImagesFile();
}
