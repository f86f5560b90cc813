/*
 * Popup that counts down five seconds in its title and then tries to play a rewarded ad for the
 * owner Scorer. startCountdown builds the fixed message, resets the count and schedules tick once
 * a second. Each tick decrements the count and rewrites the title until it reaches zero. At zero
 * the timer is cancelled, then the ad, a retry toast or a not-ready message is shown, and the
 * popup closes. A selection through the popup's listener cancels the timer and notifies the
 * CloseListener.
 */
package app.promo;

import ads.core.LanguageIds;
import ads.core.Platform;
import ads.core.Scorer;
import ads.core.TaskHandle;
import ads.core.Ticker;

import app.ui.Widget;

import app.games.GameCatalog;
import app.screen.Events;

public class CountdownDialog extends OptionPopup implements Ticker {
    CloseListener closeListener;
    Scorer owner;
    private String baseMessage;
    private String messageFormat;
    private TaskHandle timer;
    private int messageRes = LanguageIds.countdownBonusFormat;
    private int countdownRes = LanguageIds.countdownSecondsFormat;
    private int secondsLeft;
    private boolean autoMode;

    public CountdownDialog(Widget parent, Scorer owner) {
        super(parent, 0, true, false, null);
        setListener(new DismissCallback());
        this.owner = owner;
        setDismissOnTouch(true);
    }

    /**
     * The title is the fixed base message followed by the remaining seconds, formatted with the
     * countdown string.
     */
    private void updateCountdown() {
        String value = String.format(messageFormat, secondsLeft);
        setTitle(baseMessage + value);
    }

    public void startCountdown(String message, CloseListener listener, boolean auto, boolean scoreMode) {
        closeListener = listener;
        autoMode = auto;
        // The base text is the caller's message, a blank line, the bonus line filled with the
        // selected game's rewardCoins, and another blank line.
        baseMessage = message + "\n\n"
                + String.format(Platform.instance.getString(messageRes), GameCatalog.getSelectedGame().rewardCoins)
                + "\n\n";
        messageFormat = Platform.instance.getString(countdownRes);
        secondsLeft = 5;
        updateCountdown();
        // tick once per second
        timer = Platform.instance.scheduleRepeating(this, 1000, true);
        Events.Tracker.showPopup(this);

    }

    public boolean canAutoOffer() {
        return Platform.instance.getBilling().isConnected() || !Platform.instance.getBilling().isInitialized();
    }

    @Override
    public void tick() {
        // With secondsLeft starting at 5, the next four ticks show 4, 3, 2 and 1, and the fifth
        // tick reaches zero.
        secondsLeft--;
        if (secondsLeft == 0) {
            // countdown finished: show the rewarded ad if possible
            timer.cancel();
            final String source = autoMode ? "auto_low_coins" : "auto_not_enough_coins";
            // The grouping is (online and billing initialized) or connected, so a connected
            // billing plays the ad even when offline.
            if (Platform.instance.isOnline() && Platform.instance.getBilling().isInitialized()
                    || Platform.instance.getBilling().isConnected()) {
                Platform.instance.getBilling().showAutoRewardedAd(owner, source);
            } else if (!Platform.instance.getBilling().isInitialized()) {
                Events.Tracker.showToastWithListener(LanguageIds.adsUnavailableMessage,
                        new SelectionListener() {
                            @Override
                            public void onSelect(int index) {
                                Platform.instance.getBilling().retryInit();
                            }
                        });
            } else {
                Events.Tracker.showMessage(LanguageIds.adNotReadyMessage);
            }
            Events.Tracker.popdownPopup(this);
        } else {
            updateCountdown();
            Events.Tracker.refresh();
        }
    }

    private class DismissCallback implements SelectionListener {
        @Override
        public void onSelect(int index) {
            timer.cancel();
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }
}
