package ads.core;

/**
 * Small persistent key/value store of the platform, returned by getStorage.
 */
public interface Storage
{
   void put(String key, String value);

   /**
    * Records that something happened once, for example "has_opened_main_menu".
    */
   void setFlag(String name);
}
