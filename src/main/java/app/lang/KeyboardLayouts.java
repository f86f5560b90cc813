/*
 * Builds the on-screen keyboard for a language code in one pass. A chain of code comparisons picks
 * the letter keys, symbol keys, row sizes and a flag. The case setting then comes from the static
 * override flags or the saved preference, and each key character is copied into a list, lowered
 * through the active Language spec when lower case is chosen. The result is a new KeyboardLayout
 * that receives the shared static row-size arrays. Some codes are folded into another before being
 * handed on, and an unmatched code falls back to English.
 */
package app.lang;

import java.util.ArrayList;

import app.game.BaseSettingsFragment;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.games.GameCatalog;

/**
 * Factory for creating keyboard layouts for different languages.
 */
public abstract class KeyboardLayouts {

    // Row size configurations for different alphabet types
    private static final int[] rowSizesDefault = { 10, 9, 7 };
    /**
     * Each array lists keys per row from top to bottom, and its sum matches the length of the
     * letter list it is paired with. For example, danishRowSizes gives 11 + 11 + 7 = 29 keys for
     * the 29-letter Nordic list, and russianRowSizes gives 12 + 12 + 9 = 33 for the Russian list.
     */
    private static final int[] frenchRowSizes = { 10, 10, 6 };
    private static final int[] latinRowSizes = { 10, 9, 7 };
    private static final int[] russianRowSizes = { 12, 12, 9 };
    private static final int[] belarusianRowSizes = { 11, 11, 9 };
    private static final int[] ukrainianRowSizes = { 11, 11, 9 };
    private static final int[] bulgarianRowSizes = { 11, 11, 8 };
    private static final int[] serbianRowSizes = { 11, 11, 9 };
    private static final int[] greekRowSizes = { 8, 9, 7 };
    private static final int[] spanishRowSizes = { 10, 10, 7 };
    private static final int[] portugueseRowSizes = { 10, 10, 7 };
    private static final int[] danishRowSizes = { 11, 11, 7 };
    /**
     * Four rows, 10 + 9 + 10 + 7 = 36, to fit the 26 Latin letters plus ten Polish ones.
     */
    private static final int[] polishRowSizes = { 10, 9, 10, 7 };
    private static final int[] czechRowSizes = { 11, 11, 10, 9 };
    private static final int[] hungarianRowSizes = { 11, 11, 8, 5 };
    private static final int[] albanianRowSizes = { 11, 10, 7 };
    private static final int[] azeriRowSizes = { 12, 11, 9 };
    private static final int[] estonianRowSizes = { 11, 11, 8 };
    private static final int[] latvianRowSizes = { 12, 11, 9 };
    private static final int[] turkishRowSizes = { 12, 12, 8 };
    private static final int[] hebrewRowSizes = { 11, 10, 9 };
    /**
     * Every language's symbol row uses this array. Its 10 + 10 + 6 = 26 keys match the default
     * symbol string of ten digits and sixteen punctuation marks.
     */
    private static final int[] symbolRowSizes = { 10, 10, 6 };

    // Runtime flags for uppercase mode override
    public static boolean overrideUppercase = false;
    /**
     * When overrideUppercase is true, forceUppercase alone decides the case and the saved
     * preference is not read. Both are plain static fields shared by every caller.
     */
    public static boolean forceUppercase = false;

    /**
     * Creates a keyboard layout for the specified language.
     * @param langCode The language code (e.g., "en", "ru", "he")
     * @return A configured KeyboardLayout for that language
     */
    public static KeyboardLayout forLanguage(String langCode) {
        ArrayList<Character> letters = new ArrayList();
        ArrayList<Character> symbolList = new ArrayList();
        // Starts as a QWERTZ list. The de branch keeps it, as do cs, hu and pl when themeOriginal
        // is set; the fallback branch swaps it for QWERTY.
        String letterList = "QWERTZUIOPASDFGHJKLYXCVBNM";
        // The he, sq and bg branches and the fallback keep this default symbol set.
        String symbolCharacters = "0123456789-/:;()$&@\".,?!'+";
        int[] rowSizes = rowSizesDefault;
        // True only when the selected game's theme is 1. In that case cs, hu and pl use the plain
        // latin row sizes with the starting QWERTZ letters, so their accented letters are
        // reachable only from the symbol row.
        boolean themeOriginal = GameCatalog.getSelectedGame().theme == 1;
        // Set true only in the de and fr branches and passed to KeyboardLayout as its last
        // argument.
        boolean selectKeyboardLayoutActual = false;

        // A null langCode throws NullPointerException at this first equals call. Some branches
        // rewrite langCode, and the rewritten value is what KeyboardLayout receives.
        if (langCode.equals("de")) {
            selectKeyboardLayoutActual = true;
            rowSizes = latinRowSizes;
            symbolCharacters = "0123456789-ÄÖÜßÉ/:;()'&@\".";
        } else if (langCode.equals("es")) {
            rowSizes = spanishRowSizes;
            letterList = "QWERTYUIOPASDFGHJKLÑZXCVBNM";
            symbolCharacters = "0123456789-ÁÉÍÓÚÜ/:;()'&@\"";
        } else if (langCode.equals("pt")) {
            rowSizes = portugueseRowSizes;
            letterList = "QWERTYUIOPASDFGHJKLÇZXCVBNM";
            symbolCharacters = "0123456789-ÁÂÃÇÉÊÍÓÔÕÚ/:;'";
        } else if (langCode.equals("fr")) {
            selectKeyboardLayoutActual = true;
            rowSizes = frenchRowSizes;
            symbolCharacters = "0123456789'ÀÂÇÈÉÊËÎÏÔÛÜŸÆŒ";
            letterList = "AZERTYUIOPQSDFGHJKLMWXCVBN";
        } else if (langCode.equals("ru")) {
            symbolCharacters = "0123456789-/:;()$&@\".,?!'+";
            rowSizes = russianRowSizes;
            letterList = "ЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЁЯЧСМИТЬБЮ";
        } else if (langCode.equals("be")) {
            symbolCharacters = "0123456789-/:;()$&@\".,?!'+";
            rowSizes = belarusianRowSizes;
            letterList = "ЙЦУКЕНГШЎЗХФЫВАПРОЛДЖЭЯЧСМІТЬБЮ";
        } else if (langCode.equals("bg")) {
            rowSizes = bulgarianRowSizes;
            letterList = "ЯВЕРТЪУИОПЮАСДФГХЙКЛШЩЗЬЦЖБНМЧ";
        } else if (langCode.equals("cs")) {
            if (themeOriginal) {
                rowSizes = latinRowSizes;
            } else {
                rowSizes = czechRowSizes;
                // 41 letters laid out as 11 + 11 + 10 + 9 to match czechRowSizes.
                letterList = "QWERTZUIOPÚASDFGHJKLŮĎYXCVBNMÓŇŤĚŠČŘŽÝÁÍÉ";
            }
            symbolCharacters = "0123456789-ÁČĎÉĚÍŇÓŘŠŤÚŮÝŽ";
        } else if (langCode.equals("da") || langCode.equals("no") || langCode.equals("sv") || langCode.equals("fi")) {
            // Danish and Norwegian get Æ Ø and the other two codes get Ö Ä in the same two
            // positions, so both lists have 29 keys for danishRowSizes.
            if (langCode.equals("da") || langCode.equals("no")) {
                letterList = "QWERTYUIOPÅASDFGHJKLÆØZXCVBNM";
            } else {
                letterList = "QWERTYUIOPÅASDFGHJKLÖÄZXCVBNM";
            }
            selectKeyboardLayoutActual = false;
            rowSizes = danishRowSizes;
            symbolCharacters = "0123456789-ÅÆØ/:;()'&@\".,?";
        } else if (langCode.equals("el")) {
            letterList = "ΕΡΤΥΘΙΟΠΑΣΔΦΓΗΞΚΛΖΧΨΩΒΝΜ";
            symbolCharacters = "0123456789-ΆΈΉΊΌΎΏΪΫ/:;()'";
            rowSizes = greekRowSizes;
        } else if (langCode.equals("hr") || langCode.equals("sh") || langCode.equals("bs")) {
            // Serbo-Croatian and Bosnian share the Croatian layout, and the code handed on becomes
            // hr.
            langCode = "hr";
            letterList = "QWERTZUIOPASDFGHJKLYXCVBNM";
            selectKeyboardLayoutActual = false;
            rowSizes = latinRowSizes;
            symbolCharacters = "0123456789-ĆČĐŠŽ/:;()'&@\".";
        } else if (langCode.equals("it")) {
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
            rowSizes = rowSizesDefault;
            symbolCharacters = "0123456789-ÀÉÍÚ/:;()'&@\".,";
        } else if (langCode.equals("hu")) {
            if (themeOriginal) {
                rowSizes = latinRowSizes;
            } else {
                rowSizes = hungarianRowSizes;
                // 35 letters in four rows of 11 + 11 + 8 + 5, matching hungarianRowSizes.
                letterList = "QWERTZUIOPŐASDFGHJKLÉÁÍYXCVBNMÚÖÜÓŰ";
            }
            symbolCharacters = "0123456789-ÁÉÍÓÖŐÚÜ/:;()'&";
        } else if (langCode.equals("nl") || langCode.equals("af")) {
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbolCharacters = "0123456789-ËÏÖ/:;()'&@\".,?";
            rowSizes = rowSizesDefault;
        } else if (langCode.equals("pl")) {
            if (themeOriginal) {
                rowSizes = latinRowSizes;
            } else {
                rowSizes = polishRowSizes;
                letterList = "QWERTYUIOPASDFGHJKLZXCVBNMĄĆĘŁŃOÓŚŹŻ";
            }
            symbolCharacters = "0123456789-ĄĆĘŁŃÓŚŹŻ/:;()'";
        } else if (langCode.equals("ro")) {
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbolCharacters = "0123456789-ÂĂÎȘȚ/:;()'&@\".";
            rowSizes = rowSizesDefault;
        } else if (langCode.equals("sl")) {
            letterList = "QWERTZUIOPASDFGHJKLYXCVBNM";
            symbolCharacters = "0123456789-ČŠŽ/:;()'&@\".,?";
            rowSizes = latinRowSizes;
        } else if (langCode.equals("sk")) {
            letterList = "QWERTZUIOPASDFGHJKLYXCVBNM";
            symbolCharacters = "0123456789-ÁÄČĎÉÍĽŇÓÔÚÝŠŤŽ";
            rowSizes = latinRowSizes;
        } else if (langCode.equals("sr")) {
            letterList = "ЉЊЕРТЗУИОПШАСДФГХЈКЛЧЋSЏЦВБНМЂЖ";
            symbolCharacters = "0123456789-/:;()$&@\".,?!'+";
            rowSizes = serbianRowSizes;
        } else if (langCode.equals("sv") || langCode.equals("fi")) {
            langCode = "sv";
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbolCharacters = "0123456789-ƏÇĞİÖŞÜ/:;()'&@\".,";
            rowSizes = rowSizesDefault;
        } else if (langCode.equals("tr")) {
            // 32 letters in rows of 12 + 12 + 8 to match turkishRowSizes.
            letterList = "QWERTYUIOPĞÜASDFGHJKLÇŞİZXCVBNMÖ";
            symbolCharacters = "0123456789-ÇĞİÖŞÜ/:;()'&@\"";
            rowSizes = turkishRowSizes;
        } else if (langCode.equals("az")) {
            letterList = "QÜERTYUIOPÖĞASDFGHJKLİƏZXCVBNMÇŞ";
            symbolCharacters = "0123456789-/:;()$&@\\\".,?!'W";
            rowSizes = azeriRowSizes;
        } else if (langCode.equals("uk")) {
            letterList = "ЙЦУКЕНГШЩЗХФІВАПРОЛДЖЄЯЧСМИТЬБЮ";
            symbolCharacters = "0123456789-/:;()$&@\".,?!'+";
            rowSizes = ukrainianRowSizes;
        } else if (langCode.equals("lt")) {
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbolCharacters = "0123456789-ĄČĘĖĮŠŲŪŽ/:\"?'.";
            rowSizes = rowSizesDefault;
        } else if (langCode.equals("ca") || langCode.equals("gl")) {
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbolCharacters = "0123456789-ÀÉÈÍÏÓÒÚÜÇ:;'&\"";
            rowSizes = rowSizesDefault;
        } else if (langCode.equals("et")) {
            letterList = "QWERTYUIOPÜASDFGHJKLÖÄZXCVBNMÕ";
            symbolCharacters = "0123456789-ÄÕÖÜŐŠŽ':\".?()&";
            rowSizes = estonianRowSizes;
        } else if (langCode.equals("lv")) {
            letterList = "ŪGJRMVNZĒČŽHŠUSILDATECĶĢŅBĪKPOĀĻ";
            symbolCharacters = "0123456789-ĀČĒĢĪĶĻŅŠŪŽ':\".";
            rowSizes = latvianRowSizes;
        } else if (langCode.equals("he")) {
            // The first three keys are punctuation rather than letters. The list has 30 keys split
            // 11 + 10 + 9.
            letterList = "[/'קראטוןםפשדגכעיחלךףזסבהנמצתץ";
            rowSizes = hebrewRowSizes;
        } else if (langCode.equals("sq")) {
            letterList = "QWERTZUIOPÇASDFGHJKLËYXCVBNM";
            rowSizes = albanianRowSizes;
        } else {
            // Any unmatched code is reported as en, with QWERTY letters and the default row and
            // symbol layouts.
            langCode = "en";
            letterList = "QWERTYUIOPASDFGHJKLZXCVBNM";
        }

        Preferences prefs = PreferencesManager.getInstance().getPreferences();
        // The preference key is BaseSettingsFragment.version prefixed to
        // preferences.keyboardUppercase, and true is passed as its default.
        boolean keyboardUppercase = overrideUppercase
                ? forceUppercase
                : prefs.getBoolean(BaseSettingsFragment.version + "preferences.keyboardUppercase", true);

        Language language = LanguageManager.getInstance().getSpec();
        int index = 0;
        // Keys are copied in list order, so the list's sequence fixes each key's row position once
        // rowSizes slices it. In upper case each character is kept as written.
        while (index < letterList.length()) {
            if (keyboardUppercase) {
                letters.add(Character.valueOf(letterList.charAt(index)));
            } else {
                letters.add(Character.valueOf(language.toLowerCaseTurkish(letterList.charAt(index))));
            }
            index++;
        }

        int index2 = 0;
        // Symbols go through the same conversion as letters. Under TurkishLayout's
        // Character.toLowerCase fallback, for instance, Ä becomes ä while digits and punctuation
        // stay unchanged.
        while (index2 < symbolCharacters.length()) {
            if (keyboardUppercase) {
                symbolList.add(Character.valueOf(symbolCharacters.charAt(index2)));
            } else {
                symbolList.add(Character.valueOf(language.toLowerCaseTurkish(symbolCharacters.charAt(index2))));
            }
            index2++;
        }

        return new KeyboardLayout(langCode, letters, rowSizes, symbolList, symbolRowSizes, selectKeyboardLayoutActual);
    }
}
