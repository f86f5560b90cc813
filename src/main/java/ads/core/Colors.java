/*
 * Holds the app-wide palette as static Color fields shared by all drawing code. Every field is
 * null until Platform.init builds it through the platform's createColor, so nothing may read a
 * colour before that call. A second init replaces every field with a new value. Several role
 * fields share one value (text, foreground, LABEL and CURSOR are the same near-black), but each
 * stays a separate field so it can be changed alone.
 */
package ads.core;

import app.graphics.Color;

public abstract class Colors
{
   /**
    * Fixed hues; Platform.init gives every one of them alpha 255, so they are fully opaque.
    */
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

   // Colours named by their role. Dark ones are for text and lines, light ones for fills behind
   // text.
   public static Color ACCENT;
   public static Color foreground;
   public static Color HIGHLIGHT;
   public static Color background;
   public static Color text;
   public static Color outline;
   public static Color separator;
   public static Color border;
   public static Color BUTTON;
   public static Color title;
   public static Color PRIMARY;
   public static Color SECONDARY;
   public static Color POSITIVE;
   public static Color NEGATIVE;
   public static Color NORMAL;
   /**
    * Platform.init gives this alpha 0, so it draws nothing whatever its RGB.
    */
   public static Color TRANSPARENT;
   public static Color barColor;
   public static Color buttonOn;
   public static Color buttonOff;
   public static Color buttonSelected;
   public static Color buttonPressed;
   public static Color frameDefault;
   public static Color frameHighlight;
   /**
    * Black at alpha 96 of 255, about 38 percent, so it dims what lies beneath without hiding it.
    */
   public static Color progressOverlay;
   public static Color progressFill;
   public static Color progressTrack;
   public static Color panelBackground;
   public static Color labelBackground;
   public static Color labelStroke;
   public static Color LABEL;
   public static Color UNCHECKED_BASE;
   public static Color UNCHECKED_TEXT;
   public static Color UNCHECKED_TEXT_ALT;
   public static Color CHECKED_TEXT;
   public static Color SELECTOR_FILL;
   public static Color CENTERED_LABEL_TEXT;
   public static Color SELECTION;
   public static Color FRAME;
   public static Color CURSOR;
   public static Color DISABLED;
   public static Color FLASH_PRIMARY;
   public static Color FLASH_SECONDARY;
   public static Color PRICE_TEXT;
   public static Color OFFER_TEXT;
   public static Color BACKDROP;
   public static Color neutral;
   public static Color base;
}
