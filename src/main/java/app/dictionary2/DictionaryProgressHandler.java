/*
 * Drives the dictionary load for a screen and shows its progress and errors. startLoad asks
 * DictionaryManager for the initial dictionary with this object as listener. A needed download
 * opens a progress panel and is handed to fileSource; a finished attempt arrives in logMessage,
 * which calls fetchDictionary to load the file or retry. Read progress comes through logEvent, and
 * onLoaded or onLoadFailed passes control back to the screen's callback handler. UI work that may
 * start off the main thread is posted to the platform task runner.
 */
package app.dictionary2;

import ads.core.Platform;
import app.theme.PuzzleTheme;

import app.dictionary.DictionaryBaseScreen;
import app.game.view.ScreenListener;
import app.games.GameCatalog;
import app.games.LanguageManager;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.storage.EventLogger;
import app.storage.PlatformHolder;
import app.storage.Settings;
import app.ui.ProgressPanel;

public class DictionaryProgressHandler implements DictionaryListener, EventLogger {
    /**
     * The running loader, or null while a download is pending and after a load finishes.
     */
    protected DictionaryLoader loader;
    private ProgressPanel progressDialog;
    private BaseScreen2 context;
    private ScreenListener callbackHandler;
    private Settings fileSource;

    public DictionaryProgressHandler(BaseScreen2 context, ScreenListener callbackHandler) {
        this.context = context;
        this.callbackHandler = callbackHandler;
    }

    private String getErrorMessage() {
        return Platform.instance.getString(PuzzleTheme.ERROR_TITLE) + ". " + Platform.instance.getString(PuzzleTheme.TRY_AGAIN_LATER) + ". " + Platform.instance.getString(PuzzleTheme.CHECK_CONNECTION) + ", " + Platform.instance.getString(PuzzleTheme.USE_DEFAULT_DICTIONARY);
    }

    @Override
    public void showError(final int error) {
        Platform.instance.getTaskRunner().run(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    Events.Tracker.popdownPopup(progressDialog);
                    progressDialog = null;
                }

                // Codes come from DictionaryManager: 1 means the folder is unavailable, 2 the
                // language cannot be downloaded, 3 every server failed, 4 the downloaded file
                // cannot be opened. Any other code shows no message.
                switch (error) {
                    case 1:
                        Events.Tracker.showMessage(PuzzleTheme.LOAD_FAILED);
                        break;
                    case 2:
                        Events.Tracker.showMessage(PuzzleTheme.NO_NETWORK);
                        break;
                    case 4:
                    case 3:
                        Events.Tracker.showToast(getErrorMessage());
                        break;
                }
                DictionaryBaseScreen screen;

                // The app callbacks are cast to DictionaryBaseScreen only when the game has no
                // dictionary screen, so they must be one then.
                if (GameCatalog.getSelectedGame().hasDictionaryScreen()) {
                    screen = null;
                } else {
                    screen = (DictionaryBaseScreen) Events.Tracker.getAppCallbacks();
                }
                if (screen != null) {
                    screen.saveCountrySeparatorPreference();
                }
            }
        });
    }

    @Override
    public void logMessage(int eventType, String name, int additionalInfo, Object context) {
        // Event type 1 reports a finished download attempt; additionalInfo 1 means the file was
        // saved, and name is then its path.
        if (eventType == 1) {
            if (additionalInfo == 1) {
                Platform.instance.getTaskRunner().run(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            Events.Tracker.popdownPopup(progressDialog);
                            progressDialog = null;
                        }
                    }
                });
            }
            if (GameCatalog.getSelectedGame() == null) {
                Platform.instance.handleNoSelectedGame();
            }
            // context must be the DictionarySource sent with the download request.
            loader = DictionaryManager.getInstance().fetchDictionary(name, context, this, (additionalInfo == 1));
        }
    }

    @Override
    public void onLoadFailed() {
        if (GameCatalog.getSelectedGame() == null) {
            Platform.instance.handleNoSelectedGame();
        }
        Events.Tracker.showToast(getErrorMessage());
        callbackHandler.onStart();
    }

    @Override
    public void logEvent(int type, final int percent, Object info) {
        Platform.instance.getTaskRunner().run(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setPercent(percent);
                }
            }
        });
    }

    public void startLoad(String langCodeToLoad) {
        DictionaryPreferences preferenceStore = DictionaryPreferences.getInstance();
        DictionarySelection selection;

        // Must be set before any download, since onDownloadNeeded hands requests to it.
        fileSource = PlatformHolder.platform.createPreferences(this);
        selection = preferenceStore.loadSelection();
        loader = DictionaryManager.getInstance().readInitialDictionary(selection, langCodeToLoad, this);
    }

    @Override
    public void onDownloadNeeded(final String url, final String destinationPath, final Object additionalInfo) {
        Platform.instance.getTaskRunner().run(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressPanel(context, false);
                    progressDialog.setMessage(PuzzleTheme.DOWNLOADING);
                    Events.Tracker.showPopupOverlay(progressDialog);
                } else {
                    progressDialog.setPercent(0);
                }
                // Hands the URL, destination and DictionarySource to fileSource with event type 1,
                // the same type logMessage handles.
                fileSource.logEvent(1, url, destinationPath, additionalInfo, true);
            }
        });
    }

    /**
     * Runs on the task runner when DictionaryLoader calls it, but on the caller's thread when
     * readInitialDictionary finds a dictionary already loaded.
     */
    @Override
    public void onLoaded() {
        synchronized (this) {
            loader = null;
            LanguageManager.getInstance().saveLanguageCode(null);
            callbackHandler.onItemSelected(DictionaryManager.getInstance().getCurrentDictionary(), false);
        }
    }
}
