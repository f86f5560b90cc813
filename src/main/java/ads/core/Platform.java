/*
 * Holds the single ImageFactory that the rest of the app calls through, and builds the shared
 * palette. init stores the factory, fills every Colors field by calling that factory's
 * createColor, and then sets the catalog theme's text colour. init must run before any code reads
 * Platform.instance or a Colors field, because both stay null until then. Calling init again swaps
 * in the new factory and rebuilds every colour.
 */
package ads.core;

import app.games.GameCatalog;

public abstract class Platform
{
   /**
    * Null until init runs; code across the app reaches platform services only through this field.
    */
   public static ImageFactory instance;

   public static void init(ImageFactory pf)
   {
      // Assigned first because every createColor call below goes through instance.
      instance = pf;

      // Arguments are alpha first, then red, green and blue, each from 0 to 255; alpha 255 is
      // fully opaque.
      Colors.white = instance.createColor(255, 255, 255, 255);
      Colors.black = instance.createColor(255, 0, 0, 0);
      Colors.brown = instance.createColor(255, 101, 67, 33);
      Colors.darkGray = instance.createColor(255, 80, 80, 80);
      Colors.gray = instance.createColor(255, 127, 127, 127);
      Colors.lightGray = instance.createColor(255, 200, 200, 200);
      Colors.paleGray = instance.createColor(255, 220, 220, 220);
      Colors.darkRed = instance.createColor(255, 127, 0, 0);
      Colors.red = instance.createColor(255, 255, 0, 0);
      Colors.lightRed = instance.createColor(255, 255, 120, 120);
      Colors.paleGreen = instance.createColor(255, 127, 255, 127);
      Colors.darkGreen = instance.createColor(255, 0, 127, 0);
      Colors.green = instance.createColor(255, 0, 255, 0);
      Colors.cream = instance.createColor(255, 255, 255, 230);
      Colors.offWhite = instance.createColor(255, 245, 245, 245);
      Colors.yellow = instance.createColor(255, 255, 255, 0);
      Colors.paleYellow = instance.createColor(255, 242, 255, 122);
      Colors.darkYellow = instance.createColor(255, 210, 210, 0);
      Colors.orange = instance.createColor(255, 255, 165, 0);
      Colors.darkOrange = instance.createColor(255, 255, 100, 0);
      Colors.magenta = instance.createColor(255, 255, 0, 255);
      Colors.darkBlue = instance.createColor(255, 0, 0, 127);
      Colors.blue = instance.createColor(255, 0, 0, 255);
      Colors.paleBlue = instance.createColor(255, 212, 240, 255);
      Colors.lightBlue = instance.createColor(255, 208, 208, 255);

      // Role colours: text and line colours are dark enough to read on white, fill colours light
      // enough for dark text on top.
      Colors.ACCENT = instance.createColor(255, 0, 102, 204);
      // Foreground, text, LABEL, CENTERED_LABEL_TEXT, CURSOR and frameDefault share the dark gray
      // 32, 32, 32, which reads on the near-white background 250, 250, 250.
      Colors.foreground = instance.createColor(255, 32, 32, 32);
      Colors.HIGHLIGHT = instance.createColor(255, 204, 85, 0);
      Colors.background = instance.createColor(255, 250, 250, 250);
      Colors.text = instance.createColor(255, 32, 32, 32);
      Colors.outline = instance.createColor(255, 64, 64, 64);
      Colors.separator = instance.createColor(255, 200, 200, 200);
      Colors.border = instance.createColor(255, 150, 150, 150);
      Colors.BUTTON = instance.createColor(255, 225, 225, 225);
      Colors.title = instance.createColor(255, 0, 51, 102);
      Colors.PRIMARY = instance.createColor(255, 0, 70, 140);
      Colors.SECONDARY = instance.createColor(255, 0, 110, 110);
      Colors.POSITIVE = instance.createColor(255, 0, 128, 0);
      // NEGATIVE and OFFER_TEXT use the same red, 190, 0, 0.
      Colors.NEGATIVE = instance.createColor(255, 190, 0, 0);
      Colors.NORMAL = instance.createColor(255, 90, 90, 90);
      // Alpha 0 makes the colour channels irrelevant.
      Colors.TRANSPARENT = instance.createColor(0, 0, 0, 0);
      Colors.barColor = instance.createColor(255, 230, 230, 230);
      Colors.buttonOn = instance.createColor(255, 200, 235, 200);
      Colors.buttonOff = instance.createColor(255, 225, 225, 225);
      Colors.buttonSelected = instance.createColor(255, 255, 220, 120);
      Colors.buttonPressed = instance.createColor(255, 190, 190, 190);
      Colors.frameDefault = instance.createColor(255, 32, 32, 32);
      // Same blue as ACCENT and CHECKED_TEXT.
      Colors.frameHighlight = instance.createColor(255, 0, 102, 204);
      // Black at alpha 96, the only partly transparent colour here.
      Colors.progressOverlay = instance.createColor(96, 0, 0, 0);
      Colors.progressFill = instance.createColor(255, 0, 153, 0);
      Colors.progressTrack = instance.createColor(255, 220, 220, 220);
      Colors.panelBackground = instance.createColor(255, 240, 240, 240);
      Colors.labelBackground = instance.createColor(255, 245, 245, 245);
      Colors.labelStroke = instance.createColor(255, 64, 64, 64);
      Colors.LABEL = instance.createColor(255, 32, 32, 32);
      Colors.UNCHECKED_BASE = instance.createColor(255, 220, 220, 220);
      Colors.UNCHECKED_TEXT = instance.createColor(255, 96, 96, 96);
      Colors.UNCHECKED_TEXT_ALT = instance.createColor(255, 64, 64, 64);
      Colors.CHECKED_TEXT = instance.createColor(255, 0, 102, 204);
      Colors.SELECTOR_FILL = instance.createColor(255, 240, 240, 240);
      Colors.CENTERED_LABEL_TEXT = instance.createColor(255, 32, 32, 32);
      Colors.SELECTION = instance.createColor(255, 200, 225, 255);
      Colors.FRAME = instance.createColor(255, 255, 255, 255);
      Colors.CURSOR = instance.createColor(255, 32, 32, 32);
      Colors.DISABLED = instance.createColor(255, 128, 128, 128);
      Colors.FLASH_PRIMARY = instance.createColor(255, 255, 200, 0);
      Colors.FLASH_SECONDARY = instance.createColor(255, 255, 120, 0);
      Colors.PRICE_TEXT = instance.createColor(255, 0, 100, 0);
      Colors.OFFER_TEXT = instance.createColor(255, 190, 0, 0);
      Colors.BACKDROP = instance.createColor(255, 235, 235, 235);
      Colors.neutral = instance.createColor(255, 128, 128, 128);
      Colors.base = instance.createColor(255, 192, 192, 192);

      // Must come after the palette, because Colors.black is null until the lines above have run.
      GameCatalog.theme.textColor = Colors.black;
   }
}
