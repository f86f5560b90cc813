/*
 * Where a dictionary is stored, recorded on DictionaryData through setLocation.
 */
package app.dictionary2;

public enum StorageLocation {
    BuiltIn,
    SDCard,
    Remote;
}
