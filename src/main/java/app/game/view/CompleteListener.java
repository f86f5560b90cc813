package app.game.view;

import app.graphics.LoadEvent;

/**
 * Told when something the game view waited for (an image) has finished loading.
 */
public interface CompleteListener {

    /**
     * The event tells which load, such as an image, has finished.
     */
    public void onComplete(LoadEvent event);
}
