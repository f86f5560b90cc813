/*
 * Describes a user-defined language from constructor values. Only the code and label are read
 * back; sorting, letters and the numeric id come from fixed values or inherited behaviour.
 */
package app.lang;

import ads.core.LanguageIds;

public class CustomLanguage extends Language {

    private String langCode, tag, label, notes;
    private int flags;

    public CustomLanguage(String code, String tag, String label, String notes, int flags) {
        this.langCode = code;
        this.tag = tag;
        this.label = label;
        this.notes = notes;
        this.flags = flags;
    }

    @Override
    public String getUpperSortChars() { return "";}

    @Override
    public int languageId() { return LanguageIds.english; }

    @Override
    public String getLanguageCode() { return langCode; }

    @Override
    public String displayName() { return label;}

    @Override
    public char[] letters() {
        return defaultLetters();
    }
}
