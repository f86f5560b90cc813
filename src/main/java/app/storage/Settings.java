/*
 * Read access to string and boolean settings by key, plus an event-logging hook.
 */
package app.storage;

public interface Settings {

   void logEvent(int level, String tag, String message, Object data, boolean includeTimestamp);

   String getString(String key);
   boolean getBoolean(String key);
}
