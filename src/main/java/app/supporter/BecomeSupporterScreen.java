/*
 * Shows the single supporter screen, whose panel is a SupporterPanel built with this screen as
 * both of its callbacks. The panel's billing-ready flag decides whether back navigation is
 * allowed. onExit leaves only when that flag is off and supporterActive is false. onFinished
 * leaves without either check.
 */
package app.supporter;

import app.games.GameCatalog;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.CountdownListener;
import ads.core.LanguageIds;
import ads.core.Platform;

public class BecomeSupporterScreen extends PanelScreen implements CountdownListener {

    private static BecomeSupporterScreen instance;
    private SupporterPanel supporterView;
    private boolean supporterActive;

    private BecomeSupporterScreen() {
        super("BecomeSupporter", null);
        setTitleStyle(LanguageIds.BECOME_SUPPORTER);
        this.supporterView = new SupporterPanel(this, this);
        setCurrentPanel(this.supporterView);
    }

    /**
     * Lazily creates the one shared instance on first use; later calls reuse it with its current
     * panel state.
     */
    public static BecomeSupporterScreen getInstance() {
        if(instance == null) {
            instance = new BecomeSupporterScreen();
        }
        return instance;
    }

    public static void show(BaseScreen2 returnScreen) {
        // Does nothing until the game catalog cache is ready, so callers cannot rely on the screen
        // appearing.
        if(GameCatalog.cacheReady) {
            BecomeSupporterScreen screen = getInstance();
            screen.setParent(returnScreen);
            Events.Tracker.showScreen(screen);
        }
    }

    @Override
    public void onExit() {
        if(this.supporterActive) {
            return;
        }
        // While billing is ready the back action is swallowed and the screen stays shown.
        if(!this.supporterView.isBillingReady()) {
            super.onExit();
        }
    }

    @Override
    public void setParent(BaseScreen2 parent) {
        super.setParent(parent);
        if(this.supporterView.isBillingReady() || this.supporterActive) {
            setBackButtonHidden(true);
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Runs on every resize and overrides whatever setParent decided: the back button is hidden
        // exactly when the account is not a supporter.
        setBackButtonHidden(!Platform.instance.getAccount().isSupporter());
    }

    public void setSupporter(boolean supporter) {
        this.supporterView.setBillingReady(supporter);
        // Leaving on loss of billing happens only when this screen is the one being shown; onExit
        // then exits because the flag was just cleared, unless supporterActive is set.
        if(!supporter && Events.Tracker.getCurrentScreen() == this) {
            onExit();
        }
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public void onFinished() {
        // Countdown completion exits through the base class directly, bypassing the billing and
        // supporterActive checks in onExit.
        super.onExit();
    }
}
