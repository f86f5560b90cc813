/*
 * Stand-in for the Play Games entry point (Games), whose Leaderboards and Achievements
 * app.play.GooglePlayService calls. Play Games can't be had here: the two hold the one local
 * player's scores and achievements in memory for as long as the process runs, and their load
 * calls answer from there.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("games");

    private Games() {
    }
}
