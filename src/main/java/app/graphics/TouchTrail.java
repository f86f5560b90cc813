package app.graphics;

/**
 * The second pointer of a two-pointer event: what it did and where it moved from and to.
 */
public class TouchTrail {
   /**
    * Fixed at construction; from and to are the second pointer's positions before and after this
    * event, alongside the first pointer's move from (x, y) to (newX, newY).
    */
   private final TouchAction action;
   private final int fromX;
   private final int fromY;
   private final int toX;
   private final int toY;

   public TouchTrail(TouchAction action, int fromX, int fromY, int toX, int toY) {
      this.action = action;
      this.fromX = fromX;
      this.fromY = fromY;
      this.toX = toX;
      this.toY = toY;
   }

   public TouchAction getAction() {
      return this.action;
   }

   public int getFromX() {
      return this.fromX;
   }

   public int getFromY() {
      return this.fromY;
   }

   public int getToX() {
      return this.toX;
   }

   public int getToY() {
      return this.toY;
   }
}
