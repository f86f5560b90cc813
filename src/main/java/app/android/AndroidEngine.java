package app.android;

import ads.core.ActionType;
import ads.core.Engine;
import ads.core.Platform;
import ads.core.ToggleButton;

import app.screen.Events;

/**
 * The host side of the screens on Android: one promo banner shared by every screen, redraw
 * requests, and the rating prompt. The app has a single activity and no host navigation stack, so
 * it is always at its root and a BACK that the screens leave unhandled goes to the activity.
 */
public class AndroidEngine implements Engine {
    private ToggleButton toggleButton;

    public ToggleButton getToggleButton() {
        if (this.toggleButton == null) {
            // Built once, with the Events.Tracker present at the first request; every screen
            // shares this button.
            this.toggleButton = new ToggleButton(Events.Tracker);
        }
        return this.toggleButton;
    }

    public boolean isCompact() {
        return Platform.instance.getConfig().isPhone();
    }

    public boolean isResizing() {
        return false;
    }

    public void setNeedsRedraw(boolean redraw) {
        // Tracker is null before the screens exist; a false request is ignored and never cancels a
        // pending redraw.
        if (redraw && Events.Tracker != null) {
            Events.Tracker.scheduleRedraw();
        }
    }

    public boolean isNetworkReady() {
        return Platform.instance.isOnline();
    }

    /**
     * The store's own rating prompt is not asked for here; the app's RatePrompt does it.
     */
    public boolean isPromptDue() {
        return false;
    }

    public void promptRating() {
        // No screen or arguments are needed for RATE_APP.
        Platform.instance.dispatchAction(null, ActionType.RATE_APP, new String[0]);
    }

    public int getPendingChoice() {
        return 0;
    }

    public boolean isAtRoot() {
        return true;
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean goBack() {
        return false;
    }

    public boolean handleBack() {
        // False leaves BACK to the activity.
        return false;
    }
}
