/*
 * Callback interface for logging text messages and coded events at a numeric level.
 */
package app.storage;

public interface EventLogger {

	void logMessage(int level, String tag, int count, Object message);

	void logEvent(int level, int code, Object details);
}
