package app.games;

import app.graphics.Canvas;

/**
 * A layer drawn over a game view, such as the tutorial; the view passes on its drawing, its
 * position and its size.
 */
public interface Listener {
    void draw(Canvas canvas);

    void relayout(int x, int y);

    /**
     * Width and height are in pixels, like Canvas coordinates.
     */
    void setSize(int width, int height);
}
