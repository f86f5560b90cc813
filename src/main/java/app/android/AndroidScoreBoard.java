package app.android;

import ads.core.ScoreBoard;

import java.util.ArrayList;

/**
 * Keeps the game views that registered for online leaderboards. Scores themselves go through the
 * games service (app.quiz.ServiceRegistry), which needs nothing from the views.
 */
public class AndroidScoreBoard implements ScoreBoard {
    private ArrayList views = new ArrayList();

    public void register(Object view) {
        // A view registered twice is kept once; contains compares with equals.
        if (!this.views.contains(view)) {
            this.views.add(view);
        }
    }
}
