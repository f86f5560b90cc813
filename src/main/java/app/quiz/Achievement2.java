package app.quiz;

/**
 * One achievement of a game, under the game's own id (a catalog code and a number, e.g. "CU0004").
 * Progress runs from 0 to 10000, 10000 meaning complete; incremental tells whether the games
 * service counts it in steps.
 */
public class Achievement2 {
    public String id;
    public int progress;
    /**
     * The constructor leaves this false until it is set.
     */
    public boolean incremental;

    public Achievement2(String id, int progress) {
        this.id = id;
        this.progress = progress;
    }
}
