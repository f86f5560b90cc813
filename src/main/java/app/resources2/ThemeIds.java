/*
 * Three public static integer ids, given as fixed numbers rather than R references.
 */
package app.resources2;

public abstract class ThemeIds {
    public static int themeStyle = 2130968665;
    public static int themeLayout = 2130969236;
    public static int themeColor = 2130969473;
}
