package app.storage;

import java.io.File;

/**
 * Platform-specific paths, storage state and file access.
 */
public interface Platform {
   
   public String getBasePath();
   
   public String getStoragePath();
   
   public StorageState getStorageState();
   
   public Settings createPreferences(EventLogger logger);
   
   public Handle openHandle(String name);
   
   public ByteSource openFile(File f);
   
   public Handle openFileHandle(File f);
   
   public Handle openVersioned(String name, String type, int version);
   
   public ByteSource openResource(String name, String type, int version);
   
   public ByteSource openStream(String name);
   
   public Named createNamedSource(ByteSource source, String name);
  
}
