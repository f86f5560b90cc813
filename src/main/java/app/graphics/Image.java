package app.graphics;

/**
 * A bitmap that the platform loads (Platform.instance.loadImage) and draws (Canvas.drawImage).
 */
public interface Image {
   /**
    * Sizes are in pixels, the size drawImage draws the image at.
    */
   int getWidth();

   int getHeight();
}
