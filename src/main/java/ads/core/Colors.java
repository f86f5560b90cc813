package ads.core;

import app.graphics.Color;

/**
 * Shared colour handles. All are null until Platform.init creates them.
 */
public abstract class Colors
{
   public static Color white;
   public static Color black;
   public static Color brown;
   public static Color darkGray;
   public static Color gray;
   public static Color lightGray;
   public static Color paleGray;
   public static Color red;
   public static Color lightRed;
   public static Color darkRed;
   public static Color paleBlue;
   public static Color lightBlue;
   public static Color blue;
   public static Color darkBlue;
   public static Color paleGreen;
   public static Color green;
   public static Color darkGreen;
   public static Color cream;
   public static Color offWhite;
   public static Color yellow;
   public static Color paleYellow;
   public static Color darkYellow;
   public static Color orange;
   public static Color darkOrange;
   public static Color magenta;
}
