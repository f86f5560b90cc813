package app.graphics;

/**
 * What the pointer did: went down, moved while down, or was lifted.
 */
public enum TouchAction {
   /**
    * Pointer events and a two-pointer event's trail both use these actions.
    */
   DOWN, MOVE, UP
}
