/*
 * Picks a storage root for a named folder and makes sure root/Weltevia/folder and
 * root/Weltevia/UserCategories exist. The constructor reads the storage state from
 * PlatformHolder.platform, records availability and read-only status, and sets the paths only when
 * the folder can be created; the getters expose the result. resolvePath builds a similar folder
 * under the platform's base path on demand.
 */
package app.storage;

import app.games.GameCatalog;

/**
 * Resolves a data folder and the UserCategories folder under root/Weltevia.
 */
public class StorageInfo {

   /**
    * False when storage is UNREADABLE or the folder could not be created.
    */
   private boolean available;
   /**
    * root/Weltevia/folder once created; stays null otherwise.
    */
   private String dataPath;
   private boolean readOnly;
   private String userCategoriesPath;


   public StorageInfo(String folder) {
      boolean readOnlyState = false;
      StorageState state = PlatformHolder.platform.getStorageState();
      // The state is printed only when more than three games are active.
      if(GameCatalog.activeCount > 3) {
         System.out.println(String.format("externalStorageState: %s\n", new Object[]{state == StorageState.READ_ONLY?"RO":(state == StorageState.READ_WRITE?"RW":"None")}));
      }

      String root;
      // Dictionaries go under the base path for games flagged dictionariesInBasePath; every other
      // case uses the storage path.
      if(GameCatalog.getSelectedGame() != null && GameCatalog.getSelectedGame().dictionariesInBasePath && folder.equals("Dictionaries")) {
         root = PlatformHolder.platform.getBasePath();
      } else {
         root = null;
      }

      if(root == null) {
         root = PlatformHolder.platform.getStoragePath();
      }

      if(state != StorageState.UNREADABLE) {
         this.available = true;
         if(state == StorageState.READ_ONLY) {
            readOnlyState = true;
         }

         this.readOnly = readOnlyState;
         // The assignment replaces available with the result of creating the folder, so a failed
         // mkdir leaves available false and both paths null.
         if(this.available = FileUtils.ensureSubdirectory(root, folder)) {
            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append(root);
            dataBuilder.append("/Weltevia/");
            dataBuilder.append(folder);
            this.dataPath = dataBuilder.toString();
            // UserCategories is created beside the data folder, and its path is stored whatever
            // ensureSubdirectory returns.
            FileUtils.ensureSubdirectory(root, "UserCategories");
            StringBuilder categoriesBuilder = new StringBuilder();
            categoriesBuilder.append(root);
            categoriesBuilder.append("/Weltevia/UserCategories");
            this.userCategoriesPath = categoriesBuilder.toString();
         }
      }

   }

   /**
    * Always builds on the base path, not the root chosen in the constructor; returns null when
    * there is no base path or the folder cannot be created.
    */
   public String resolvePath(String subDir) {
      String basePath = PlatformHolder.platform.getBasePath();
      if(basePath != null && FileUtils.ensureSubdirectory(basePath, subDir)) {
         StringBuilder builder = new StringBuilder();
         builder.append(basePath);
         builder.append("/Weltevia/");
         builder.append(subDir);
         return builder.toString();
      } else {
         return null;
      }
   }

   public String getDataPath() {
      return this.dataPath;
   }

   public boolean isAvailable() {
      return this.available;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }
}
