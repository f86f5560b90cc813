/*
 * Reuses SerboCroatian, changing only the language id, the code "bs", the display name and
 * acceptsCode, which rejects every code.
 */
package app.lang;

import ads.core.LanguageIds;

public class BosnianLanguage extends SerboCroatian
{
    public int languageId() 	{ return LanguageIds.BOSNIAN; }

    public boolean acceptsCode(int ch)
    { return false; }

    public String getLanguageCode()
    { return "bs"; }

    public String displayName()
    { return "bosanski"; }



}
