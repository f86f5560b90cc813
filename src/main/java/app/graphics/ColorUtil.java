package app.graphics;

public final class ColorUtil {
   private ColorUtil() {
   }

   /**
    * Multiplies the red, green and blue channels by factor, keeping alpha; each channel is
    * rounded and clamped to 0..255, so a factor above 1 lightens and below 1 darkens. Example:
    * (255, 100, 150, 200) scaled by 1.3 gives (255, 130, 195, 255).
    */
   public static Color scale(Color color, double factor) {
      int argb = color.getArgb();
      // The & 0xFF mask keeps only the channel's own byte, so each channel is 0 to 255 before
      // scaling.
      int r = (int)Math.round((argb >> 16 & 0xFF) * factor);
      int g = (int)Math.round((argb >> 8 & 0xFF) * factor);
      int b = (int)Math.round((argb & 0xFF) * factor);
      // The shift >>> keeps alpha unsigned. With >> an alpha of 255 would become -1 and be clamped
      // to 0.
      return new Color(argb >>> 24, r, g, b);
   }
}
