package app.storage;

import java.io.File;
import java.io.IOException;

/**
 * Platform-specific paths, storage state and file access.
 */
public interface Platform {
   
   public String getBasePath();
   
   public String getStoragePath();
   
   /**
    * A second storage root the user may keep dictionaries on, or null when there is none.
    */
   public String getCustomStoragePath();
   
   public StorageState getStorageState();
   
   public Settings createPreferences(EventLogger logger);
   
   public Handle openHandle(String name);
   
   public ByteSource openFile(File f) throws IOException;
   
   public Handle openFileHandle(File f);
   
   public Handle openVersioned(String name, String type, int version);
   
   public ByteSource openResource(String name, String type, int version) throws IOException;
   
   public ByteSource openStream(String name);
   
   public Named createNamedSource(ByteSource source, String name);
  
}
