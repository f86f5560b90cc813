/*
 * Maps language codes to Language objects. The constructor adds each language class, then a
 * CustomLanguage for each table row, then points each alias at whatever its target code holds at
 * that moment. getLanguage only reads this map.
 */
package app.lang;

import java.util.HashMap;

/**
 * Every content language by code. Old and alternative codes map to the language they stand
 * for, so a lookup by alias returns a language whose own code differs.
 */
public class LanguageRegistry {

    /** Languages without a class of their own: code, tag and native name. */
    private static final String [][] customLanguages = {
        { "af", "af-ZA", "Afrikaans" }, { "cs", "cs-CZ", "\u010ce\u0161tina" }, { "da", "da-DK", "Dansk" },
        { "es", "es-ES", "Espa\u00f1ol" }, { "hi", "hi-IN", "\u0939\u093f\u0928\u094d\u0926\u0940" },
        { "hu", "hu-HU", "Magyar" }, { "id", "id-ID", "Bahasa Indonesia" }, { "lt", "lt-LT", "Lietuvi\u0173" },
        { "lv", "lv-LV", "Latvie\u0161u" }, { "ms", "ms-MY", "Bahasa Melayu" }, { "no", "nb-NO", "Norsk" },
        { "sq", "sq-AL", "Shqip" }, { "sv", "sv-SE", "Svenska" }, { "tl", "tl-PH", "Tagalog" }
    };

    /**
     * Each pair is an alias, then the code whose stored language it shares; for example "nn" and
     * "nb" both get the entry stored under "no".
     */
    private static final String [][] aliases = {
        { "iw", "he" }, { "in", "id" }, { "nb", "no" }, { "nn", "no" }, { "hr", "sh" }
    };

    /**
     * Keys are code strings and values are Language objects; an alias key holds the same instance
     * as its target, so one language can sit under several keys.
     */
    private HashMap languages = new HashMap();

    public LanguageRegistry() {
        add(new EnglishAlphabet());
        add(new ArabicLayout());
        add(new ArmenianLanguage());
        add(new AzerbaijaniLanguage());
        add(new BelarusianLanguage());
        add(new BosnianLanguage());
        add(new BulgarianLanguage());
        add(new CatalanLanguage());
        add(new DutchAlphabet());
        add(new EstonianAlphabet());
        add(new FinnishAlphabet());
        add(new FrenchAlphabet());
        add(new GalicianAlphabet());
        add(new GeorgianAlphabet());
        add(new German());
        add(new Greek());
        add(new Hebrew());
        add(new ItalianLayout());
        add(new JapaneseLanguage());
        add(new KoreanLanguage());
        add(new PersianAlphabet());
        add(new PolishAlphabet());
        add(new PortugueseAlphabet());
        add(new RomanianAlphabet());
        add(new RussianAlphabet());
        add(new SerbianAlphabet());
        add(new SerbocroatianAlphabet());
        add(new Slovak());
        add(new Slovene());
        add(new ThaiLayout());
        add(new TurkishLayout());
        add(new UkrainianLanguage());
        add(new UrduLanguage());
        add(new VietnameseLanguage());
        // Table rows come after the classes, so a row whose code matches a class's code replaces
        // that class's entry.
        for (int i = 0; i < customLanguages.length; i++) {
            String [] c = customLanguages[i];
            add(new CustomLanguage(c[0], c[1], c[2], null, 0));
        }
        // This loop must run last, because it copies entries that already exist; a target with no
        // entry leaves its alias mapped to null, and getLanguage then returns null.
        for (int i = 0; i < aliases.length; i++) {
            languages.put(aliases[i][0], languages.get(aliases[i][1]));
        }
    }

    private void add(Language language) {
        // put overwrites, so when two languages share a code, the one added later wins.
        languages.put(language.getLanguageCode(), language);
    }

    /** The language for a code or alias, or null when there is none. */
    public Language getLanguage(String code) {
        return code == null ? null : (Language) languages.get(code);
    }
}
