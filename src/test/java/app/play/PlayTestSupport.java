package app.play;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

/**
 * Reads what the Play Games stand-in of stubs/ holds for the local player, for the tests of the
 * app started as the program starts (AppStart: CodewordActivity is a GameActivity, which
 * registers the GooglePlayService).
 */
public final class PlayTestSupport {

    /** The local player's score on a leaderboard of the stand-in, or -1 when there is none. */
    public static long bestScore(String leaderboardId) {
        // await blocks until the result is there, so a test can read right after the step it
        // checks.
        LeaderboardScore score = Games.Leaderboards
                .loadCurrentPlayerLeaderboardScore(signedInClient(), leaderboardId).await().getScore();
        // The raw score is the value as submitted, such as 95000 for 95 seconds.
        return score == null ? -1 : score.getRawScore();
    }

    /** The stand-in's state of an achievement, or null when it has none. */
    public static Achievement achievement(String googleId) {
        // true forces a fresh load, so steps made just before are seen.
        AchievementBuffer buffer = Games.Achievements.load(signedInClient(), true).await().getAchievements();
        for (int i = 0; i < buffer.getCount(); i++) {
            if (buffer.get(i).getAchievementId().equals(googleId)) {
                return buffer.get(i);
            }
        }
        return null;
    }

    /** A client of its own, so reading the stand-in doesn't sign the app in. */
    private static GoogleApiClient signedInClient() {
        GoogleApiClient client = new GoogleApiClient.Builder(null).build();
        // Connecting right away makes the client ready for the loads above.
        client.connect();
        return client;
    }
}
