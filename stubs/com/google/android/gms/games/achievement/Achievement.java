/*
 * Stand-in for a Play Games achievement (Achievement) as the Play Games stand-in
 * (com.google.android.gms.games.achievement.Achievements) loads it: its id, whether it counts in
 * steps, and the local player's state and steps.
 */
package com.google.android.gms.games.achievement;

public interface Achievement {
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;

    int STATE_UNLOCKED = 0;
    /**
     * Play Games also has STATE_HIDDEN; this stub does not.
     */
    int STATE_REVEALED = 1;

    String getAchievementId();

    int getType();

    int getState();

    /** Steps made so far; incremental achievements only. */
    int getCurrentSteps();

    /** Steps that unlock it; incremental achievements only. */
    int getTotalSteps();
}
