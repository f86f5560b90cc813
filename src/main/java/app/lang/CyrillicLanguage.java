package app.lang;

/**
 * Shared base of the languages written in Cyrillic: their own letters, stored as ISO-8859-5
 * bytes unless a language needs another code page.
 */
public abstract class CyrillicLanguage extends Language {

    @Override
    public String getCharset() { return "ISO-8859-5"; }

    @Override
    public boolean usesBasicAlphabet() { return false; }

    @Override
    public boolean isLanguageLetter(char c) { return c >= 0x400 && c <= 0x4ff; }
}
