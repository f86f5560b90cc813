/*
 * Builds, once per process, a panel screen holding the coins line and two buttons, and shows it
 * through Events.Tracker. open dismisses any popup first, then either creates the screen or reuses
 * the stored one with only its back target changed.
 */
package app.supporter;

import ads.core.LanguageIds;
import app.paging.Layout;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.ClickableWidget;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.WordLabel;

/**
 * Ways to earn coins without paying: a rewarded video and the offer wall. Both credit the
 * coins to the game view that is playing.
 */
public class FreeCoinsScreen extends PanelScreen {

    /**
     * Created on the first open and kept for the rest of the process; every later open reuses it.
     */
    private static FreeCoinsScreen instance;

    private FreeCoinsScreen(BaseScreen2 returnTo) {
        super("FreeCoins", returnTo);
        setTitleStyle(LanguageIds.freeCoinsTitle);
        Layout content = new Layout(this, true);
        WordLabel text = new WordLabel(content, BaseGameView.getCoinsLine());
        content.addChild(text, 60, 2);
        content.addChild(new TextButton(content, LanguageIds.watchVideo, new Visitable() {
            @Override
            public void onClick(ClickableWidget source) {
                // The host is looked up on each click, so the request goes to whichever game view
                // is current at that moment.
                getHost().showRewardedVideo("free_coins");
            }
        }), 50, 2);
        content.addChild(new TextButton(content, LanguageIds.freeCoins, new Visitable() {
            @Override
            public void onClick(ClickableWidget source) {
                getHost().openOfferWall(FreeCoinsScreen.this);
            }
        }), 50, 2);
        setCurrentPanel(content);
    }

    private BaseGameView getHost() {
        // The cast requires the tracked game view to be a BaseGameView; any other type throws
        // ClassCastException here.
        return (BaseGameView) Events.Tracker.getGameView();
    }

    /**
     * Shows the screen; back returns to returnTo.
     */
    public static void open(BaseScreen2 returnTo) {
        Events.Tracker.dismissPopup();
        if (instance == null) {
            instance = new FreeCoinsScreen(returnTo);
        } else {
            // On reuse only the back target changes; the label and buttons built in the
            // constructor stay as they were.
            instance.setParent(returnTo);
        }
        Events.Tracker.showScreen(instance);
    }
}
