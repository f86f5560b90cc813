/*
 * Gives Russian settings over CyrillicLanguage: a 33-letter Cyrillic alphabet plus Latin i, x, v,
 * a frequency sort order, and a byte mapping into small numbers. The Latin letters count as
 * letters, are marked rare, and sit last in both the alphabet and the order.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

/**
 * Russian-specific support code
 */
public class RussianAlphabet extends CyrillicLanguage {

    @Override
    public String getUpperSortChars() {
        return "\u0410\u041e\u0420\u041a\u0418\u041d\u0415\u041b\u0422\u0421\u0414\u0411\u041f\u0412\u0423\u041c\u042f\u0413\u042c\u0419\u0427\u0417\u0428\u042b\u0424\u0416\u0426\u0425\u042e\u0401\u042d\u0429";
    }
    @Override
    public int languageId() { return LanguageIds.russian; }
    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||CharClassifier.isExtendedCode(code); }
    @Override
    public boolean usesBasicAlphabet() { return false; }
    @Override
    public boolean isLanguageLetter(char ch) {
        // The а–я range leaves out ё, hence the separate test; capitals return false.
        return (ch >= 'а' && ch <= 'я') || ch == 'ё' || ch == 'i' || ch == 'v' || ch == 'x';
    }
    private static String cyrillicLetters = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044fixv";
    @Override
    public String getAlphabet() { return cyrillicLetters; }

    // digits map to 0-9
    @Override
    public int mapByte(byte b) {
        if (b >= 48 && b <= '9') return b-48;
        // Worked cases: '5' (53) gives 5; -48 gives -246, which the byte cast wraps to 10; -43
        // wraps to 15; -15 gives 16; and -42 falls through to -239, wrapped to 17.
        if (b >= -48 && b <= -43) return (byte) (b-198);
        if (b == -15) return 16;
        if (b == 'i') return 43;
        if (b == 'v') return 44;
        if (b == 'x') return 45;
        return (byte) (b-197);
    }

    @Override
    public String getLanguageCode() { return "ru"; }
    @Override
    public String displayName() { return "Русский"; }

    @Override
    public String rareLetterString() { return rareLetterString; }

    private static String rareLetterString = "ixv";

    private static String frequencyOrder = "аоитенрсквльпдмйуыябзгчцшжхфёщэюъixv";
    @Override
    public String getSortOrder() { return frequencyOrder; }
}
