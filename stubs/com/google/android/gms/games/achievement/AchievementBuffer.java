/*
 * Stand-in for the list of achievements a Play Games load answers with (AchievementBuffer), as
 * app.play.GooglePlayService reads it: a copy of the stand-in's achievements at the time of the
 * load, read by index and then closed.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;

public class AchievementBuffer {
    private ArrayList achievements;

    public AchievementBuffer(ArrayList achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int index) {
        return (Achievement) achievements.get(index);
    }

    public void close() {
        achievements = new ArrayList();
    }
}
