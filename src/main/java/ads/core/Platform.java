package ads.core;

import app.games.GameCatalog;

public abstract class Platform
{
   /**
    * Must be set through init before any widget or Config code uses it.
    */
   public static ImageFactory instance;

   /**
    * The instance is stored first because every colour below is created through it. Arguments are
    * alpha, red, green, blue, and every colour here has alpha 255.
    */
   public static void init(ImageFactory pf)
   {
      instance = pf;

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

      // The theme holds this reference, so reassigning Colors.black later does not change the
      // theme.
      GameCatalog.theme.textColor = Colors.black;
   }
}
