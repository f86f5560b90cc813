package app.graphics;

/**
 * A colour as the platform makes it (Platform.instance.createColor): one ARGB value, eight bits
 * per channel. Colours are compared by reference, so the shared ones in Colors are reused rather
 * than made again.
 */
public class Color {
   private final int argb;

   /**
    * Each channel is 0 to 255; values outside that range are clamped.
    */
   public Color(int a, int r, int g, int b) {
      // Alpha in the top byte makes argb negative for alphas of 128 and up. For example, a=255
      // with black gives 0xFF000000, so read alpha back with >>> 24.
      this.argb = clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
   }

   /**
    * The packed value, alpha in the top byte and blue in the lowest, as android.graphics.Color
    * expects it.
    */
   public int getArgb() {
      return this.argb;
   }

   private static int clamp(int channel) {
      return channel < 0 ? 0 : (channel > 255 ? 255 : channel);
   }
}
