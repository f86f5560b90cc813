/*
 * Maps option numbers 1 to 9 to the matching LanguageIds label constant; LanguageMenuTables uses
 * it to label each menu entry.
 */
package app.dictionary;

import ads.core.LanguageIds;

public abstract class ResourceMapper
{
    public static int resourceForIndex(int i)
    {
        switch (i)
        {
            case 1:
                return LanguageIds.OPTION_ONE;
            case 2:
                return LanguageIds.OPTION_TWO;
            case 3:
                return LanguageIds.OPTION_THREE;
            case 4:
                return LanguageIds.OPTION_FOUR;
            case 5:
                return LanguageIds.OPTION_FIVE;
            case 6:
                return LanguageIds.OPTION_SIX;
            case 7:
                return LanguageIds.OPTION_SEVEN;
            case 8:
                return LanguageIds.OPTION_EIGHT;
            case 9:
                return LanguageIds.OPTION_NINE;
            // Any other number yields 0 instead of throwing, so callers outside 1 to 9 get no
            // label id.
            default:
                return 0;
        }
    }

}
