/*
 * Connects the quiz game's sign-in, leaderboard and achievement requests to Google Play Games
 * through the hosting GameActivity, which owns the API client and the signed-in state. Leaderboard
 * positions map to Play leaderboard ids through arrays that loadIds must fill first. Achievements
 * come in as a list of Achievement2 objects and are enriched by an asynchronous load callback.
 * Actions requested while signed out set a pending flag, trigger sign-in, and are completed by
 * onResume. Every public call catches and discards any exception, so failures never reach the
 * caller.
 */
package app.play;

import app.game.PreferencesManager;

import app.quiz.Achievement2;
import app.quiz.Leaderboard;
import app.quiz.LeaderboardRegistry;
import app.quiz.PlatformService;
import app.quiz.Score;

import app.ui.ScaledImage;
import app.ui.Widget;

import ads.core.Platform;
import app.game.Preferences;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.Iterator;

public class GooglePlayService implements PlatformService {
    final int signInRequestCode = 5000;
    /**
     * Request code for every Play Games screen opened here (leaderboard list and achievements).
     */
    final int uiRequestCode = 5001;

    private GameActivity activity;
    /**
     * Set when showAchievements had to start a sign-in, so onResume can open the achievements
     * screen once the player returns.
     */
    private boolean signInPending;
    /**
     * Same as signInPending but for the leaderboard list; onResume checks signInPending first, so
     * if both are set only achievements open and this flag waits for a later resume.
     */
    private boolean leaderboardListPending;


    /**
     * List of Achievement2 handed in by loadAchievements; findAchievement searches it and the load
     * callback writes type and progress into its entries.
     */
    private ArrayList achievements;
    /**
     * Becomes true only once a load returns a non-null buffer, which stops onResume from loading
     * again.
     */
    private boolean achievementsLoaded;

    /**
     * Null until loadIds runs, and still null for games LeaderboardIds does not know; position i
     * pairs with leaderboard i of LeaderboardRegistry.
     */
    private String[] leaderboardIds;
    private String[] secondaryLeaderboardIds;


    public GooglePlayService(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public ScaledImage createButton(Widget parent) {

        ScaledImage view = new ScaledImage(parent, "android/google_sign_in.png");
        view.setBackground(Platform.instance.createColor(255, 221, 75, 57));
        return view;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return "Google";
    }

    /**
     * Must run before any score submission, otherwise the id arrays are null and submissions fail
     * silently.
     */
    public void loadIds() {
        leaderboardIds = LeaderboardIds.getLeaderboardIds();
        secondaryLeaderboardIds = LeaderboardIds.getSecondaryLeaderboardIds();
    }

    public void onResume() {

        try {
            // Retries the load when a list was handed in but no result has arrived yet, for
            // example because loadAchievements ran while signed out.
            if (!achievementsLoaded && achievements != null) {
                Games.Achievements.load(activity.getApiClient(), false).setResultCallback(new AchievementsCallback());
            }

            Preferences preferences = (Preferences) PreferencesManager.getInstance().getPreferences();

            // The preference starts false, so on the first resume after install stored local
            // scores are pushed once and the flag is saved as true.
            if (!preferences.getBoolean("preferences.googlePlusAutoLogin", false)) {
                //First Google+ login since install
                System.out.println("First Google+ login since install, setting auto login to true");
                preferences.putBoolean("preferences.googlePlusAutoLogin", true);
                submitStoredScores();
            }

            // Only one pending screen opens per resume, and its flag is cleared before the screen
            // is launched.
            if (signInPending) {
                signInPending = false;
                showAchievements(null);

            } else if (leaderboardListPending) {
                leaderboardListPending = false;
                activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient()), uiRequestCode);
            }
        } catch (Exception e) {}
    }

    /**
     * Walks every registry leaderboard in order, so array index i is also the index into
     * leaderboardIds and secondaryLeaderboardIds.
     */
    private void submitStoredScores() {
        //Submits the locally stored scores to Google Play
        Leaderboard[] leaderboards = LeaderboardRegistry.getInstance().getLeaderboards();

        for (int i = 0; i < leaderboards.length; i++) {
            Leaderboard entry;
            Score score;
            entry = leaderboards[i];
            score = entry.getScore(0);

            // Leaderboards with no stored score or a score of 0 or less are skipped entirely.
            if (score != null && score.value > 0) {
                //There is a score for this leaderboard
                submitScore(score.value, i);

                // The average time goes to the secondary board only after at least 10 games, e.g.
                // 9 games sends just the score and 10 sends both.
                if (entry.getNumGames() >= 10) {
                    //Also submit the secondary score once the count reaches 10
                    submitSecondaryScore(entry.getAverageTime(), i);
                }
            }
        }
    }

    public void resetPending() {
        signInPending = false;
        leaderboardListPending = false;
    }

    /**
     * Linear search returning the first entry whose id equals the given one; a null id or an unset
     * list gives null.
     */
    private Achievement2 findAchievement(String id) {
        if (id != null && achievements != null) {
            Achievement2 achievement;

            for (Iterator iterator = achievements.iterator(); iterator.hasNext(); ) {
                achievement = (Achievement2) iterator.next();

                if (achievement.id.equals(id)) {
                    return achievement;
                }
            }
        }
        return null;
    }


    @Override
    public void submitScore(int score, int index) {
        try {
            if (!activity.isSignedIn()) {
                return;
            }
            // Scores are multiplied by 1000 before upload, so a score of 42 is sent as 42000;
            // while signed out nothing is sent or queued.
            Games.Leaderboards.submitScore(activity.getApiClient(), leaderboardIds[index], score * 1000);
        } catch (Exception e) {}
    }

    @Override
    public void submitSecondaryScore(int score, int index) {
        try {
            if (!activity.isSignedIn()) {
                return;
            }
            // Same scaling as submitScore, applied to the secondary id array.
            Games.Leaderboards.submitScore(activity.getApiClient(), secondaryLeaderboardIds[index], score * 1000);
        } catch (Exception ex) {}
    }

    @Override
    public void showLeaderboards(int leaderboard, boolean secondaryLeaderboard) {
        try {
            // When signed out, the list is deferred through leaderboardListPending and opened by
            // onResume after sign-in.
            if (activity.isSignedIn()) {
                activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient()), uiRequestCode);

            } else {
                leaderboardListPending = true;
                signIn();
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean isSignedIn() {
        return activity.isSignedIn();
    }

    @Override
    public void signIn() {
        try {
            System.out.println("Doing Google Sign In");
            activity.signIn();
        } catch (Exception e) {}
    }

    @Override
    public void signOut() {
        try {
            System.out.println("Doing Google Sign Out");
            activity.signOut();
        } catch (Exception e) {}
    }

    @Override
    public void showAchievements(String achievement) {
        try {
            if (!activity.isSignedIn()) {
                // Sign-in is started and the screen is opened later by onResume through
                // signInPending.
                signInPending = true;
                signIn();
                return;
            }

            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(activity.getApiClient()), uiRequestCode);

        } catch (Exception e) {}
    }

    @Override
    public void loadAchievements(ArrayList achievements) {
        try {
            // The list is stored even when signed out, so onResume can load remote state into it
            // after sign-in.
            this.achievements = achievements;

            if (activity.isSignedIn()) {
                Games.Achievements.load(activity.getApiClient(), false).setResultCallback(new AchievementsCallback());
            }
        } catch (Exception ex) {}
    }

    @Override
    public void updateAchievement(String id, int score) {
        try {
            if (!activity.isSignedIn()) {
                return;
            }

            Achievement2 achievement;
            // Requires the id to be in the list from loadAchievements and to have a CodeTable
            // mapping; otherwise only a log line is printed.
            achievement = findAchievement(id);

            if (achievement == null) {
                System.out.println("Cannot find achievement with Id: " + id);

            } else {
                String googleId;
                googleId = CodeTable.valueForKey(id);

                if (googleId == null) {
                    System.out.println("Cannot find Google Id for achievement with Id: " + id);

                } else {

                    // incremental comes from the load callback and stays at its default until a
                    // load has finished; incremental achievements advance one step per call.
                    if (achievement.incremental) {
                        Games.Achievements.increment(activity.getApiClient(), googleId, 1);
                    } else {
                        Games.Achievements.unlock(activity.getApiClient(), googleId);
                    }
                }
            }
        } catch (Exception e) {}

    }

    /**
     * Handles the result of Games.Achievements.load and copies the remote type and state into the
     * matching local Achievement2 entries.
     */
    private class AchievementsCallback implements ResultCallback {


        @Override
        public void onResult(Result achievements) {
            onAchievementsLoaded((Achievements.LoadAchievementsResult) achievements);
        }

        public void onAchievementsLoaded(Achievements.LoadAchievementsResult result) {
            AchievementBuffer buffer;
            buffer = result.getAchievements();

            if (buffer != null) {
                Achievement achievement;
                String googleId;
                String id;
                Achievement2 achievement2;

                // Set before the loop, so one successful result stops further reloads in onResume
                // even if no ids matched.
                achievementsLoaded = true;

                for (int i = 0; i < buffer.getCount(); i++) {
                    achievement = buffer.get(i);

                    googleId = achievement.getAchievementId();

                    // Maps the Play id back to the local id; unmapped or unknown achievements give
                    // null from findAchievement and are skipped.
                    id = CodeTable.keyForValue(googleId);

                    achievement2 = findAchievement(id);
                    if (achievement2 != null) {
                        achievement2.incremental = achievement.getType() == Achievement.TYPE_INCREMENTAL;

                        // Progress runs from 0 to 10000: unlocked gives 10000, locked
                        // non-incremental gives 0, and incremental uses integer division, e.g. 3
                        // of 7 steps gives 30000 / 7 = 4285.
                        if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                            //Unlocked achievement
                            achievement2.progress = 10000;

                        } else if (achievement2.incremental) {
                            //Incremental achievement, progress scaled to 10000
                            achievement2.progress = achievement.getCurrentSteps() * 10000 /
                                    achievement.getTotalSteps();
                        } else {
                            //Standard achievement that is not unlocked yet
                            achievement2.progress = 0;
                        }
                    }
                }
                // Releases the buffer's data once every entry has been copied.
                buffer.close();
                System.out.println("Achievements enriched");
            }
        }
    }
}
