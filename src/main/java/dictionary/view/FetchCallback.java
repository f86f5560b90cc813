/*
 * Progress callback that DictionaryListView hands to a DictionaryLoader. Each percent update is
 * posted to the platform task runner as a FetchProgressRunnable, so UI changes run there.
 * Completion messages are ignored.
 */
package dictionary.view;

import ads.core.Platform;

import app.storage.EventLogger;

class FetchCallback
        implements EventLogger {

    final DictionaryListView owner;

    final boolean showInline;

    FetchCallback(DictionaryListView owner, boolean showInline) {
        this.owner = owner;
        this.showInline = showInline;
    }

    @Override
    public void logMessage(int i, String s, int j, Object obj) {
    }

    @Override
    public void logEvent(int id, int percent, Object context) {
        Platform.instance.getTaskRunner().run(new FetchProgressRunnable(this, percent));
    }
}
