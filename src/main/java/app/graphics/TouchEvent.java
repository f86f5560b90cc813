package app.graphics;

/**
 * One touch as the platform reports it, passed down the widget tree through onTouch. There are
 * three kinds (getKind):
 * 0, a pointer event: the pointer went down, moved or was lifted (getAction) at (x, y), in a
 * gesture that began at the down point;
 * 1, a zoom step that ScreenManager makes from a two-pointer move;
 * 2, a two-pointer event: the first pointer went from (x, y) to the new point, and the trail
 * tells what the second pointer did. ScreenManager turns these into zoom steps or plain touches
 * before any widget sees them.
 * Receivers mark an event consumed so that widgets later in the same dispatch leave it alone.
 */
public class TouchEvent {
   /**
    * The values getKind returns; the is-methods below match only POINTER, so zoom and two-pointer
    * events are never taps, drags or releases.
    */
   private static final int POINTER = 0;
   private static final int ZOOM = 1;
   private static final int TWO_POINTER = 2;

   private final int kind;
   private final TouchAction action;
   private final int x;
   private final int y;
   private final int downX;
   private final int downY;
   private final int newX;
   private final int newY;
   private final int scrollDelta;
   private final boolean tap;
   private final TouchTrail trail;
   /**
    * These four are set during dispatch; every field above is fixed at construction.
    */
   private long time;
   private boolean consumed;
   private boolean copied;
   private boolean replay;

   /**
    * A pointer event. previousY is where the pointer was at the gesture's previous event (y
    * itself for a down). tap tells, for an up, whether the pointer stayed within the platform's
    * touch slop of the down point for the whole gesture.
    */
   public TouchEvent(TouchAction action, int x, int y, int downX, int downY, int previousY, boolean tap) {
      // For a pointer event the new point is the point itself, and the scroll delta is the step
      // since the previous event: y 140 after previousY 150 gives -10, a move up.
      this(POINTER, action, x, y, downX, downY, x, y, y - previousY, tap, null);
   }

   /**
    * A two-pointer event: the first pointer went from (x, y) to (newX, newY); trail holds the
    * second pointer.
    */
   public TouchEvent(TouchAction action, int x, int y, int newX, int newY, TouchTrail trail) {
      // The down point is the first pointer's start, so getDeltaX, getDeltaY and the scroll delta
      // are all 0; the trail carries the second pointer's motion.
      this(TWO_POINTER, action, x, y, x, y, newX, newY, 0, false, trail);
   }

   /**
    * A plain touch at (x, y): the pointer went down and was lifted there, so it is a tap.
    */
   public TouchEvent(int x, int y) {
      // Down, new and current point coincide, so getDistance is 0 and isTap holds.
      this(POINTER, TouchAction.UP, x, y, x, y, x, y, 0, true, null);
   }

   /**
    * A zoom step at (x, y): the span between two pointers shrank (shrink true) or grew by delta
    * pixels. getScrollDelta gives the change, negative when shrinking.
    */
   public TouchEvent(boolean shrink, int delta, int x, int y) {
      // delta is taken as a size: shrink true with delta 12 stores -12, shrink false stores 12.
      this(ZOOM, TouchAction.MOVE, x, y, x, y, x, y, shrink ? -delta : delta, false, null);
   }

   private TouchEvent(int kind, TouchAction action, int x, int y, int downX, int downY, int newX, int newY, int scrollDelta, boolean tap, TouchTrail trail) {
      this.kind = kind;
      this.action = action;
      this.x = x;
      this.y = y;
      this.downX = downX;
      this.downY = downY;
      this.newX = newX;
      this.newY = newY;
      this.scrollDelta = scrollDelta;
      this.tap = tap;
      this.trail = trail;
   }

   /**
    * 0 for a pointer event, 1 for a zoom step, 2 for a two-pointer event.
    */
   public int getKind() {
      return this.kind;
   }

   public TouchAction getAction() {
      return this.action;
   }

   /**
    * The second pointer of a two-pointer event, null for other kinds.
    */
   public TouchTrail getTrail() {
      return this.trail;
   }

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   /**
    * Where the pointer went down to start this gesture.
    */
   public int getDownX() {
      return this.downX;
   }

   public int getDownY() {
      return this.downY;
   }

   /**
    * The latest position: for a two-pointer event where the first pointer moved to, otherwise
    * the same as getX.
    */
   public int getNewX() {
      return this.newX;
   }

   public int getNewY() {
      return this.newY;
   }

   /**
    * Horizontal distance between the down point and the current point, never negative.
    */
   public int getDeltaX() {
      return Math.abs(this.x - this.downX);
   }

   public int getDeltaY() {
      return Math.abs(this.y - this.downY);
   }

   /**
    * Straight-line distance in pixels between the down point and the current point.
    */
   public int getDistance() {
      // Squares are taken in double so large deltas cannot overflow int; deltas 3 and 4 give 5.
      return (int)Math.round(Math.sqrt((double)getDeltaX() * getDeltaX() + (double)getDeltaY() * getDeltaY()));
   }

   /**
    * For a drag, how far the pointer moved down since the previous event (negative when it
    * moved up); for a zoom step, the change of the span.
    */
   public int getScrollDelta() {
      return this.scrollDelta;
   }

   /**
    * The pointer went down.
    */
   public boolean isDown() {
      return this.kind == POINTER && this.action == TouchAction.DOWN;
   }

   /**
    * The pointer moved while down.
    */
   public boolean isDragging() {
      return this.kind == POINTER && this.action == TouchAction.MOVE;
   }

   /**
    * The pointer was lifted, wherever it went in between.
    */
   public boolean isRelease() {
      return this.kind == POINTER && this.action == TouchAction.UP;
   }

   /**
    * The pointer was lifted without having left the touch slop around the down point.
    */
   public boolean isTap() {
      // Relies on the slop flag given at construction, not on the final point, so a pointer that
      // strayed and came back is not a tap.
      return isRelease() && this.tap;
   }

   /**
    * The pointer was lifted no further than maxDx across and maxDy down or up from the down
    * point.
    */
   public boolean isTap(int maxDx, int maxDy) {
      // Unlike isTap(), checks only where the pointer was lifted, so a pointer that wandered off
      // and returned still counts.
      return isRelease() && getDeltaX() <= maxDx && getDeltaY() <= maxDy;
   }

   /**
    * A tap that no receiver has consumed yet; if so, it is consumed now.
    */
   public boolean consumeClick() {
      // Consuming here keeps a later widget in the same dispatch from acting on the same tap.
      if (this.consumed || !isTap()) {
         return false;
      }
      this.consumed = true;
      return true;
   }

   public void setConsumed(boolean consumed) {
      this.consumed = consumed;
   }

   public boolean isConsumed() {
      return this.consumed;
   }

   /**
    * A press or a release changes what widgets show, so the screen is drawn again after it,
    * as it is after any event a widget consumed.
    */
   public boolean needsRedraw() {
      // Any consumed event redraws, whatever its kind, as do a press and a release even when
      // nobody consumed them.
      return this.consumed || isDown() || isRelease();
   }

   /**
    * When the event arrived, in the platform clock's milliseconds; set by ScreenManager.
    */
   public void setTime(long time) {
      this.time = time;
   }

   public long getTime() {
      return this.time;
   }

   /**
    * Marks an event made by ScreenManager from another one.
    */
   public void setCopied(boolean copied) {
      this.copied = copied;
   }

   /**
    * Marks an event that replays part of an earlier one.
    */
   public void setReplay(boolean replay) {
      this.replay = replay;
   }
}
