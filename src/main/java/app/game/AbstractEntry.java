/*
 * Abstract GameSettings base whose constructor always passes null upward.
 */
package app.game;

public abstract class AbstractEntry extends GameSettings {
    protected AbstractEntry() {
        super(null);
    }
}
