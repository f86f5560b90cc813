package app.game.view;

/**
 * Loads the dictionary a game needs, off the UI thread. The listener hears onProgress while the
 * words load and onFinished once the target (the puzzle view that searches and generates with the
 * words) has them.
 */
public interface DictionaryLoader {

    /**
     * target is the puzzle view that will use the loaded words.
     */
    public void load(GameListener listener, Object target);
}
