/*
 * Storage levels; StorageInfo treats UNREADABLE as unavailable and READ_ONLY as read-only.
 */
package app.storage;

public enum StorageState {

   READ_WRITE,
   READ_ONLY,
   UNREADABLE
}
