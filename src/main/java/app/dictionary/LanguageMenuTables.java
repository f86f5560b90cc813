/*
 * Static option tables built once at class initialization: one with the numbers 1 to 9 and a
 * reduced one with 4 to 9. Each entry pairs a number with the label resource id that
 * ResourceMapper returns for it.
 */
package app.dictionary;

import app.game.BaseSetting;
import app.game.SettingsAdapter;

public abstract class LanguageMenuTables
{
    /**
     * Full list with options 1 to 9, exposed as a SettingsAdapter.
     */
    public static SettingsAdapter defaultMenuItems = buildDefaultMenu();
    /**
     * Options 4 to 9 only; declared as BaseSetting, so users see just that type even though it is
     * built as a SettingsAdapter.
     */
    public static BaseSetting reducedMenuItems = buildReducedMenu();

    private static SettingsAdapter buildDefaultMenu()
    {
        SettingsAdapter result = new SettingsAdapter();
        result.addInt(ResourceMapper.resourceForIndex(1), 1);
        result.addInt(ResourceMapper.resourceForIndex(2), 2);
        result.addInt(ResourceMapper.resourceForIndex(3), 3);
        result.addInt(ResourceMapper.resourceForIndex(4), 4);
        result.addInt(ResourceMapper.resourceForIndex(5), 5);
        result.addInt(ResourceMapper.resourceForIndex(6), 6);
        result.addInt(ResourceMapper.resourceForIndex(7), 7);
        result.addInt(ResourceMapper.resourceForIndex(8), 8);
        result.addInt(ResourceMapper.resourceForIndex(9), 9);
        return result;
    }

    private static BaseSetting buildReducedMenu()
    {
        SettingsAdapter result = new SettingsAdapter();
        result.addInt(ResourceMapper.resourceForIndex(4), 4);
        result.addInt(ResourceMapper.resourceForIndex(5), 5);
        result.addInt(ResourceMapper.resourceForIndex(6), 6);
        result.addInt(ResourceMapper.resourceForIndex(7), 7);
        result.addInt(ResourceMapper.resourceForIndex(8), 8);
        result.addInt(ResourceMapper.resourceForIndex(9), 9);
        return result;
    }

}
