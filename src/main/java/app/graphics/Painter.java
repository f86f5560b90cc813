package app.graphics;

/**
 * Something that draws itself and takes touches; app.ui.Widget implements it.
 */
public interface Painter {
   void draw(Canvas canvas);

   /**
    * Touches reach the root first; a receiver marks the event consumed to stop later widgets.
    */
   void onTouch(TouchEvent event);
}
