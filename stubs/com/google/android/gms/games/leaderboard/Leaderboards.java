/*
 * Stand-in for the Play Games leaderboards (Games.Leaderboards), as app.play.GooglePlayService
 * calls them. Submitted scores are kept in memory, one best score per leaderboard id for the one
 * local player, and loadCurrentPlayerLeaderboardScore answers from there. Every leaderboard of the
 * app ranks times, so the best score is the lowest. The leaderboard screen is not there: its
 * intent names an action that nothing answers.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

public class Leaderboards {
    /** Action of the intent that would open the list of leaderboards. */
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";

    /** Answer of loadCurrentPlayerLeaderboardScore; getScore is null when nothing was submitted. */
    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    private HashMap bestScores = new HashMap();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        requireConnected(client);
        if (leaderboardId == null) {
            throw new IllegalArgumentException("no leaderboard id");
        }
        Long best = (Long) bestScores.get(leaderboardId);
        if (best == null || score < best.longValue()) {
            bestScores.put(leaderboardId, Long.valueOf(score));
        }
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        requireConnected(client);
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    /**
     * Play Games also takes a time span and a collection; this stub keeps one score per
     * leaderboard.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId) {
        requireConnected(client);
        final Long best = (Long) bestScores.get(leaderboardId);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }

            public LeaderboardScore getScore() {
                if (best == null) {
                    return null;
                }
                return new LeaderboardScore() {
                    public long getRawScore() {
                        return best.longValue();
                    }
                };
            }
        });
    }

    private static void requireConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("the player is not signed in");
        }
    }
}
