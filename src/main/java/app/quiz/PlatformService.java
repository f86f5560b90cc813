package app.quiz;

import app.ui.ClickableWidget;
import app.ui.Widget;

import java.util.ArrayList;

/**
 * The platform's games service (on Android, app.play.GooglePlayService): online leaderboards and
 * achievements of the signed-in player. It is reached through ServiceRegistry.get().
 */
public interface PlatformService {

    /** The sign-in button shown beside the high scores. */
    ClickableWidget createButton(Widget parent);

    /** Whether the service can be offered at all; the high-score screen shows its sign-in only then. */
    boolean isAvailable();

    /** The service's name, as the high-score screen shows it. */
    String getName();

    /** Sends a finished game's time to the main leaderboard of the level index. */
    void submitScore(int score, int index);

    /** Sends the average time to the secondary leaderboard of the level index. */
    void submitSecondaryScore(int score, int index);

    /** Opens the list of leaderboards, signing in first when needed. */
    void showLeaderboards(int leaderboard, boolean secondaryLeaderboard);

    /**
     * True while the player is signed in with the service. showLeaderboards and showAchievements
     * sign in by themselves when it is false.
     */
    boolean isSignedIn();

    /**
     * Starts the service's sign-in for the player.
     */
    void signIn();

    /**
     * Ends the player's session with the service.
     */
    void signOut();

    /** Opens the achievements, signing in first when needed. */
    void showAchievements(String achievement);

    /**
     * Hands over the game's achievements (Achievement2); their type and progress are filled in
     * from the service once it answers.
     */
    void loadAchievements(ArrayList achievements);

    /** Reports progress made on the achievement with the game's own id. */
    void updateAchievement(String id, int score);
}
