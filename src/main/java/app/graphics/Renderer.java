package app.graphics;

/**
 * The platform's drawing surface: a Canvas onto which it draws the root screen on every frame
 * (ScreenManager.draw), and whose root gets the touches.
 */
public interface Renderer extends Canvas {
   /**
    * Called once, when the screen manager attaches itself (ScreenManager.attachRenderer); the
    * root is what each frame draws and what touches go to.
    */
   void setRootScreen(Painter root);

   /**
    * Asks for a frame in which the whole surface is drawn again.
    */
   void redraw();

   /**
    * Asks for a frame that keeps the previous frame's pixels, since the root screen then draws
    * only the one widget it holds as pending.
    */
   void queueRedraw();
}
