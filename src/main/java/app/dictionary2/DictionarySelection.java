/*
 * A saved dictionary choice: language code plus storage location, read by readInitialDictionary at
 * startup.
 */
package app.dictionary2;

public class DictionarySelection {
    private String langCode;
    private StorageLocation location;

    public DictionarySelection(String langCode, StorageLocation location) {
        this.langCode = langCode;
        this.location = location;
    }

    public String getLangCode() {
        return langCode;
    }

    public StorageLocation getLocation() {
        return location;
    }
}
