/*
 * Stand-in for the Play Games achievements (Games.Achievements), as app.play.GooglePlayService
 * calls them. The one local player's unlocks and steps are kept in memory and load answers from
 * there. Which achievements count in steps, and how many, is set up on the Play Games side; the
 * stand-in holds that set-up for the Codeword achievements (ids as in app.play.CodeTable, steps as
 * codeword.CodewordScreen adds progress: CU0004 by tenths, CU0005-CU0007 by fifths, CU0008 by
 * twentieths). Any other id is a standard achievement, unlocked in one go. The achievements
 * screen is not there: its intent names an action that nothing answers.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Achievements {
    /** Action of the intent that would open the achievements screen. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";

    /** Answer of load. */
    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    /** Incremental achievements and the steps that unlock them. */
    private static final String[] INCREMENTAL_IDS = {
        "CgkItPv11toYEAIQHg", "CgkItPv11toYEAIQHw", "CgkItPv11toYEAIQHQ", "CgkItPv11toYEAIQIA",
        "CgkItPv11toYEAIQIQ"
    };
    private static final int[] TOTAL_STEPS = {10, 5, 5, 5, 20};

    /** Achievements by id: the incremental ones from the start, standard ones once unlocked. */
    private HashMap achievements = new HashMap();

    public Achievements() {
        for (int i = 0; i < INCREMENTAL_IDS.length; i++) {
            achievements.put(INCREMENTAL_IDS[i], new Entry(INCREMENTAL_IDS[i], Achievement.TYPE_INCREMENTAL, TOTAL_STEPS[i]));
        }
    }

    /**
     * forceReload is ignored: the answer is always the state in memory.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        requireConnected(client);
        final ArrayList copy = new ArrayList();
        for (Iterator iterator = achievements.values().iterator(); iterator.hasNext(); ) {
            Entry entry = (Entry) iterator.next();
            Entry snapshot = new Entry(entry.id, entry.type, entry.totalSteps);
            snapshot.state = entry.state;
            snapshot.currentSteps = entry.currentSteps;
            copy.add(snapshot);
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }

            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(copy);
            }
        });
    }

    /** Adds steps to an incremental achievement, unlocking it at its total. Other ids are ignored. */
    public void increment(GoogleApiClient client, String id, int numSteps) {
        requireConnected(client);
        Entry entry = (Entry) achievements.get(id);
        if (entry == null || entry.type != Achievement.TYPE_INCREMENTAL || entry.state == Achievement.STATE_UNLOCKED) {
            return;
        }
        entry.currentSteps = Math.min(entry.currentSteps + numSteps, entry.totalSteps);
        if (entry.currentSteps == entry.totalSteps) {
            entry.state = Achievement.STATE_UNLOCKED;
        }
    }

    public void unlock(GoogleApiClient client, String id) {
        requireConnected(client);
        Entry entry = (Entry) achievements.get(id);
        // Play Games knows only achievements set up on its side; this stub adds any unknown id as
        // a standard achievement.
        if (entry == null) {
            entry = new Entry(id, Achievement.TYPE_STANDARD, 0);
            achievements.put(id, entry);
        }
        entry.currentSteps = entry.totalSteps;
        entry.state = Achievement.STATE_UNLOCKED;
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        requireConnected(client);
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    private static void requireConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("the player is not signed in");
        }
    }

    private static class Entry implements Achievement {
        String id;
        int type;
        int state = STATE_REVEALED;
        int currentSteps;
        int totalSteps;

        Entry(String id, int type, int totalSteps) {
            this.id = id;
            this.type = type;
            this.totalSteps = totalSteps;
        }

        public String getAchievementId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public int getCurrentSteps() {
            return currentSteps;
        }

        public int getTotalSteps() {
            return totalSteps;
        }
    }
}
