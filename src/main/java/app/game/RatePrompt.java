/*
 * Tracks when a rating prompt becomes due and whether the user has turned it off, keeping both in
 * Preferences. Keys are prefixed with the app version and, except for the prompt named "Rate",
 * with the prompt name. A prompt is due one day after its stored first-launch time. accept and
 * dismiss set the dont_show_again flag, which shouldShow reads for the "Rate" prompt.
 */
package app.game;

import ads.core.LanguageIds;
import ads.core.Platform;

public class RatePrompt {
    private String title;
    private String message;
    private RateAction action;
    private int titleRes;
    private int messageRes;
    private String prefix;
    private long firstLaunchTime;

    public RatePrompt(String name, String title, String message, int titleRes, int bodyText, RateAction action, Preferences p) {
        this.title = title;
        this.message = message;
        this.titleRes = titleRes;
        this.messageRes = bodyText;
        this.action = action;
        String version = BaseSettingsFragment.getVersion();
        // With version "2" and name "Share" the prefix is "2Share_"; the name "Rate" gives just
        // "2".
        this.prefix = version + (name.equals("Rate") ? "" : name + "_");
        this.firstLaunchTime = p.getLong(this.prefix + "date_firstlaunch", 0L);
        // Zero means no time is stored, so the first construction records now and later ones reuse
        // it.
        if (this.firstLaunchTime == 0L) {
            this.firstLaunchTime = System.currentTimeMillis();
            p.putLongDeferred(this.prefix + "date_firstlaunch", this.firstLaunchTime);
        }

    }

    public static boolean shouldShow(String version, Preferences p) {
        // Uses the bare version, matching the prefix the constructor gives the prompt named
        // "Rate".
        String prefix = version;
        return !p.getBoolean(prefix + "dont_show_again", false);
    }

    public boolean isDue(Preferences p) {
        long now = System.currentTimeMillis();
        // 86400000 ms is one day.
        return now >= this.firstLaunchTime + 86400000L;
    }

    public void postpone(Preferences p) {
        long now = System.currentTimeMillis();
        // Stores now plus one day, so the prompt becomes due two days from now. This object's
        // firstLaunchTime keeps its old value.
        p.putLongDeferred(this.prefix + "date_firstlaunch", now + 86400000L);
        p.apply();
    }

    public void accept(Preferences p) {
        Platform.instance.getRatingHandler().openRating(this.title, this.message);
        this.action.perform();
        p.putBoolean(this.prefix + "dont_show_again", true);
    }

    public void dismiss(Preferences p) {
        p.putBoolean(this.prefix + "dont_show_again", true);
    }

    public String getMessage() {
        return this.message;
    }

    public String buildMessage() {
        // With no message resource the result is the title text alone. exclaimedMessage gives
        // "Title. Message!" and any other resource gives "Title Message".
        if (this.messageRes == 0) {
            String t = Platform.instance.getString(this.titleRes);
            return t;
        } else if (this.messageRes == LanguageIds.exclaimedMessage) {
            String prefix = Platform.instance.getString(this.titleRes);
            String suffix = Platform.instance.getString(this.messageRes);
            return prefix + ". " + suffix + "!";
        } else {
            String prefix = Platform.instance.getString(this.titleRes);
            String suffix = Platform.instance.getString(this.messageRes);
            return prefix + " " + suffix;
        }
    }
}
