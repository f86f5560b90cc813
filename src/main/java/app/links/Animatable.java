package app.links;

/**
 * Something that moves while its screen is shown; the screen pauses it when hidden and resumes
 * it when shown again.
 */
public interface Animatable {
    /**
     * true stops the movement while hidden; false starts it again.
     */
    void setPaused(boolean paused);
}
