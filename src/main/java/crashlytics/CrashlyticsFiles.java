package crashlytics;

import f4.f0_2;

import java.io.File;

/**
 * Files of one native crash session; the placeholder implementation returns null from each.
 */
public interface CrashlyticsFiles {
    File getSessionDir();

    File getMetadataFile();

    File getEventsDir();

    f0_2.a_2 getSessionInfo();

    File getLogFile();

    File getCrashFile();

    File getBinaryImagesFile();
}
