package ads.core;

/**
 * Background style of the game screens: a solid colour, or one of the bitmap backgrounds.
 * GameCatalog.applyColorScheme picks the colours for each.
 */
public enum ColorScheme
{
   /**
    * The only scheme without a bitmap background.
    */
   COLOR_SCHEME_SOLID_BACKGROUND,
   COLOR_SCHEME_BITMAP,
   COLOR_SCHEME_BITMAP_DARK,
   COLOR_SCHEME_BITMAP_FULL,
   COLOR_SCHEME_BITMAP_LIGHT
}
