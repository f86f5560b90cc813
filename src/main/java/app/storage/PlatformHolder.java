/*
 * Static slot for the Platform; LocaleLoader and StorageInfo read it directly, so it must be set
 * first.
 */
package app.storage;

public abstract class PlatformHolder {

   public static Platform platform;
}
