/*
 * Specialises SerboCroatian with its own id, the code sh and the display name Srpski; only base
 * codes and the values 1 and 33 pass acceptsCode.
 */
package app.lang;

import app.games.CharClassifier;
import ads.core.LanguageIds;

public class SerbocroatianAlphabet extends SerboCroatian {

    @Override
    public int languageId() { return LanguageIds.serboCroatian; }

    @Override
    public boolean acceptsCode(int code) { return CharClassifier.isBaseCode(code)||code == 1 || code == 33; }

    @Override
    public String getLanguageCode() { return "sh"; }
    @Override
    public String displayName() { return "Srpski"; }
}
