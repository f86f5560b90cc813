package app.storage;

/**
 * Each address appears three times, so cycling indexes 0..8 tries each server three times in turn.
 */
public abstract class ServerUrls {

   private static final String[] serverUrls = new String[]{"http://primary.example", "http://secondary.example", "http://tertiary.example", "http://primary.example", "http://secondary.example", "http://tertiary.example", "http://primary.example", "http://secondary.example", "http://tertiary.example"};


   public static String getServerUrl(int index) {
      // Indexes past the end give null; a negative index throws.
      return index < serverUrls.length?serverUrls[index]:null;
   }
   
   public static int getServerUrlCount() {
      return serverUrls.length;
   }
}
