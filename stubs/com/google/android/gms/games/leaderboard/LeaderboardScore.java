/*
 * Stand-in for a Play Games leaderboard entry (LeaderboardScore): the local player's score on
 * one leaderboard of the Play Games stand-in (com.google.android.gms.games.Games).
 */
package com.google.android.gms.games.leaderboard;

/**
 * Play Games' interface also gives rank and display score; this stub gives only the raw score.
 */
public interface LeaderboardScore {
    /** The score as it was submitted. */
    long getRawScore();
}
