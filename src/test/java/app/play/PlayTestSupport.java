package app.play;

import android.app.Activity;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.prefs.AndroidPreferencesFactory;
import app.quiz.LeaderboardRegistry;
import app.quiz.ServiceRegistry;
import app.storage.PlatformHolder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Sets up Play Games as GameActivity does, on the real Android platform, with the Play Games
 * stand-in of stubs/ answering. The activity is only attached, not created: BaseActivity's
 * onCreate builds the whole game, which these tests don't need.
 */
public final class PlayTestSupport {

    /** The program's activity extends GameActivity; this one adds nothing to it. */
    public static class PlayActivity extends GameActivity {
    }

    /** Fresh preferences and local score tables, the real platform, Codeword selected. */
    public static void initPlatform() throws Exception {
        clearScores();
        clearSingleton(PreferencesManager.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        PlatformHolder.platform = platform;
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
    }

    /** Drops the local high-score tables of an earlier test. */
    public static void clearScores() throws Exception {
        clearSingleton(LeaderboardRegistry.class);
    }

    /**
     * What GameActivity's onCreate and onStart do for Play Games: registers a GooglePlayService,
     * loads the ids of the selected game and starts the sign-in helper with auto sign-in from the
     * preferences (off while preferences.googlePlusAutoLogin is unset).
     */
    public static PlayActivity registerService() {
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).get();
        GooglePlayService service = new GooglePlayService(activity);
        ServiceRegistry.register(service);
        service.loadIds();
        SignInHelper helper = activity.getSignInHelper();
        helper.setCallback(activity);
        helper.autoSignIn = PreferencesManager.getInstance().getPreferences()
                .getBoolean("preferences.googlePlusAutoLogin", false);
        helper.connect(activity);
        return activity;
    }

    /** The local player's score on a leaderboard of the stand-in, or -1 when there is none. */
    public static long bestScore(String leaderboardId) {
        LeaderboardScore score = Games.Leaderboards
                .loadCurrentPlayerLeaderboardScore(signedInClient(), leaderboardId).await().getScore();
        return score == null ? -1 : score.getRawScore();
    }

    /** The stand-in's state of an achievement, or null when it has none. */
    public static Achievement achievement(String googleId) {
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
        client.connect();
        return client;
    }

    private static void clearSingleton(Class type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
