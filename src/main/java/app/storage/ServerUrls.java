package app.storage;

/**
 * Each address appears three times, so cycling indexes 0..8 tries each server three times in turn.
 */
public abstract class ServerUrls {

   private static final String[] serverUrls = new String[]{"http://primary.example", "http://secondary.example", "http://tertiary.example", "http://primary.example", "http://secondary.example", "http://tertiary.example", "http://primary.example", "http://secondary.example", "http://tertiary.example"};


   /**
    * The setting (a system property) whose value, when set, replaces every address above: a
    * dictionary server on this machine in tests and runs, e.g. http://127.0.0.1:8080.
    */
   public static final String SERVER_PROPERTY = "dictionary.server";

   public static String getServerUrl(int index) {
      String server = System.getProperty(SERVER_PROPERTY);
      if (server != null && index >= 0 && index < serverUrls.length) {
         return server;
      }
      // Indexes past the end give null; a negative index throws.
      return index < serverUrls.length?serverUrls[index]:null;
   }
   
   public static int getServerUrlCount() {
      return serverUrls.length;
   }
}
