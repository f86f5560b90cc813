/*
 * Shows an overlay panel of four round image buttons: previous, next, home and play. setGame,
 * setGameScreen and setProfile supply the data the buttons use, and initButtons must run before
 * draw, setLocation, setSize or onTouch because those dereference the buttons. initButtons reads
 * the round, schedule name and rank from the game and saves the current game. It then turns on
 * save suppression, creates the buttons on first use and shows the overlay. Home and play close
 * the panel and turn suppression off.
 */
package app.supporter;

import ads.core.Platform;
import app.games.Settings;
import app.graphics.Canvas;
import app.graphics.TouchEvent;
import app.promo.BasePanel;
import app.quiz.StudyItem;
import app.screen.BaseGameView;
import app.screen.Events;
import app.ui.ClickableWidget;
import app.ui.ScaledImage;
import app.ui.Visitable;
import app.ui.Widget;

public class RoundSwitcher extends BasePanel {
    private ScaledImage nextButton;
    private ScaledImage previousButton;
    private ScaledImage homeButton;
    private ScaledImage playButton;
    private Settings profile;
    private int roundIndex;
    private int rank;
    private String gameName;
    private BaseGameView gameScreen;

    RoundSwitcher(Widget parent) {
        super(parent);
        // The panel starts dismissed and is shown through initButtons.
        setDismissed(true);
    }

    @Override
    public void draw(Canvas canvas) {
        previousButton.draw(canvas);
        nextButton.draw(canvas);
        homeButton.draw(canvas);
        playButton.draw(canvas);
    }

    @Override
    public void setLocation(int left, int top) {
        Widget rootWidget = Events.Tracker.getRootWidget();
        // Ignores left and top and positions from the root widget. The button size is 20 percent
        // of the smaller root dimension, so width 1000 and height 600 give 120 with padding 60.
        int size = (int) (0.2 * (double) Math.min(rootWidget.getWidth2(), rootWidget.getHeight()));
        int padding = size/2;
        // Previous sits one padding in from the left edge and next one padding in from the right,
        // both centred vertically.
        previousButton.setLocation(padding, (rootWidget.getHeight() - size)/2);
        nextButton.setLocation(rootWidget.getWidth2() - size - padding, (rootWidget.getHeight() - size)/2);
        // Home sits one button height above the centre line and play one below it, both centred
        // horizontally.
        homeButton.setLocation((rootWidget.getWidth2() - size)/2, (rootWidget.getHeight() - size)/2 - size);
        playButton.setLocation((rootWidget.getWidth2() - size)/2, (rootWidget.getHeight() - size)/2 + size);
    }

    @Override
    public void setSize(int width, int height) {
        Widget rootWidget = Events.Tracker.getRootWidget();
        // The width and height arguments are ignored, and every button is sized from the root
        // widget the same way setLocation does.
        int size = (int) (0.2 * (double) Math.min(rootWidget.getWidth2(), rootWidget.getHeight()));
        previousButton.setSize(size, size);
        nextButton.setSize(size, size);
        homeButton.setSize(size, size);
        playButton.setSize(size, size);
    }

    @Override
    public void onTouch(TouchEvent event) {
        // Each touch goes to all four buttons, and each one decides for itself whether the touch
        // hits it.
        previousButton.onTouch(event);
        nextButton.onTouch(event);
        homeButton.onTouch(event);
        playButton.onTouch(event);
    }

    public void updateRound(int oldRound, int newRound) {
        // Moves the stored round only if it matches the old index. With roundIndex 3,
        // updateRound(3, 4) gives 4, and updateRound(2, 5) changes nothing.
        if (roundIndex == oldRound) {
            roundIndex = newRound;
        }
    }

    public void setProfile(Settings settings) {
        this.profile = settings;
    }

    private StudyItem game;

    public void setGame(StudyItem game) {
        this.game = game;
    }

    public void setGameScreen(BaseGameView gameScreen) {
        this.gameScreen = gameScreen;
    }

    void initButtons() {
        // With no game set, the round is 0, the name null and the rank 0.
        roundIndex = game != null ? game.getCurrentInterval() : 0;
        gameName = (game != null && game.resolveSchedule() != null) ? game.resolveSchedule().getName() : null;
        rank = (game != null && game.resolveSchedule() != null) ? game.resolveSchedule().getRank() : 0;
        // Save current game before opening switcher
        if (game != null && gameScreen != null) {
            // The save happens before suppression is turned on below. Swapping these steps would
            // make the save run while saves are suppressed.
            gameScreen.saveCurrentGame(true);
        }
        Platform.instance.getAnalytics().trackScreen("game_switcher");
        BaseGameView.setSuppressSaves(true);
        // The buttons are created only once. Their handlers read profile, gameName, roundIndex and
        // rank from this panel at click time, so later initButtons calls still supply fresh
        // values.
        if (nextButton == null) {
            nextButton = new ScaledImage(this, "game/next_game_round.png", new Visitable() {
                @Override
                public void onClick(ClickableWidget widget) {
                    // A locked profile sends the action through the current screen's getSelf
                    // instead of the stored gameScreen.
                    if (profile.isLocked()) {
                        ((BaseGameView)Events.Tracker.getCurrentScreen()).getSelf().playNextGame();
                    } else {
                        gameScreen.playNextGame();
                    }
                }
            });
            previousButton = new ScaledImage(this, "game/previous_game_round.png", new Visitable() {
                @Override
                public void onClick(ClickableWidget widget) {
                    if (profile.isLocked()) {
                        ((BaseGameView)Events.Tracker.getCurrentScreen()).getSelf().playPreviousGame();
                    } else {
                        gameScreen.playPreviousGame();
                    }
                }
            });
            homeButton = new ScaledImage(this, "game/home_round.png", new Visitable() {
                @Override
                public void onClick(ClickableWidget widget) {
                    if (profile.isLocked()) {
                        ((BaseGameView)Events.Tracker.getCurrentScreen()).getServer().openGame
                                (profile.id, gameName, null, roundIndex, rank, 0);
                    } else {
                        gameScreen.getServer().openGame
                                (profile.id, gameName, null, roundIndex, rank, 0);
                    }
                    // Home closes the panel and lifts save suppression after the game has been
                    // opened. Next and previous do neither.
                    Events.Tracker.popdownPopup(RoundSwitcher.this);
                    BaseGameView.setSuppressSaves(false);
                }
            });
            playButton = new ScaledImage(this, "game/play_round.png", new Visitable() {
                @Override
                public void onClick(ClickableWidget widget) {
                    // Play closes the panel and lifts suppression before it starts the new game.
                    Events.Tracker.popdownPopup(RoundSwitcher.this);
                    BaseGameView.setSuppressSaves(false);
                    gameScreen.startNewGame();
                }
            });
        }
        // Shows the panel again on every call, including when the buttons already existed.
        Events.Tracker.showOverlay(this);
    }
}
