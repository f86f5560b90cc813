/*
 * Runs one full dictionary read on its own thread and reports the outcome on the platform task
 * runner. The caller supplies the archive handle, listener and language, may set a progress
 * logger, and then calls start(). A null result or a DictionaryException ends in onLoadFailed; any
 * other result ends in onLoaded.
 */
package app.dictionary2;

import ads.core.Platform;

import app.games.GameCatalog;
import app.lang.Language;
import app.storage.EventLogger;
import app.storage.Handle;
import dictionaryfile.DictionaryException;

public class DictionaryLoader extends Thread {
    private Handle source;
    private Language dictionaryInfo;
    private DictionaryListener listener;
    private EventLogger progressCallback;

    public DictionaryLoader(Handle source, DictionaryListener listener, Language language) {
        this.source = source;
        this.listener = listener;
        this.dictionaryInfo = language;
    }

    /**
     * Call before start(); run() passes this logger to loadDictionary, which reports percent
     * updates through it.
     */
    public void setProgressCallback(EventLogger progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void run() {
        try {
            final DictionaryManager manager = DictionaryManager.getInstance();
            // Always a full read (metadataOnly false) for the currently selected game.
            final DictionaryData loadedDictionary = manager.loadDictionary(source, false, progressCallback, dictionaryInfo, GameCatalog.getSelectedGame());

            Platform.instance.getTaskRunner().run(new Runnable() {
                @Override
                public void run() {
                    // The listener is notified while holding the DictionaryManager singleton's
                    // lock.
                    synchronized (manager) {
                        if (loadedDictionary != null) {
                            listener.onLoaded();
                        } else {
                            listener.onLoadFailed();
                        }
                    }
                }
            });
        } catch (DictionaryException exc) {
            //Dictionary file could not be read
            Platform.instance.getTaskRunner().run(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed();
                }
            });
        }
    }
}
