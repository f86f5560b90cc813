/*
 * Wraps android.util.Log with a fixed tag and a minimum level, using Android's numeric levels from
 * 2 (verbose) to 6 (error). A message is written when its level is at least the minimum, or when
 * Log.isLoggable allows that level for the tag.
 */
package crashlytics;

import android.util.Log;

public class Logger {
    private final String tag;
    private int level;
    /**
     * Shared logger for the "FirebaseCrashlytics" tag, returned by getLogger.
     */
    static final Logger DEFAULT = new Logger("FirebaseCrashlytics");

    public Logger(String tag) {
        this.tag = tag;
        // 4 is Log.INFO and is set only here, so info, warn and error always print, while debug
        // and verbose depend on Log.isLoggable.
        level = 4;
    }

    private boolean isLoggable(int level) {
        // For example, debug is level 3, below 4, so it prints only if Log.isLoggable(tag, 3) is
        // true.
        if (this.level > level && !Log.isLoggable(tag, level)) {
            return false;
        } else {
            return true;
        }
    }

    public static Logger getLogger() {
        return DEFAULT;
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void debug(String message, Throwable throwable) {
        if (this.isLoggable(3)) {
            Log.d(tag, message, throwable);
        }

    }

    public void error(String errorMsg) {
        this.error(errorMsg, null);
    }

    public void error(String errorMsg, Throwable throwable) {
        if (isLoggable(6)) {
            Log.e(tag, errorMsg, throwable);
        }

    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable throwable) {
        if (isLoggable(4)) {
            Log.i(tag, message, throwable);
        }
    }

    public void verbose(String message) {
        verbose(message, null);
    }

    public void verbose(String message, Throwable throwable) {
        if (isLoggable(2)) {
            Log.v(tag, message, throwable);
        }
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void warn(String message, Throwable throwable) {
        if (isLoggable(5)) {
            Log.w(tag, message, throwable);
        }
    }
}
