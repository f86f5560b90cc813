/*
 * Applies one loading percentage to the owning list view on the UI task runner, then refreshes the
 * screen. It closes the progress popup when the load reaches 100.
 */
package dictionary.view;

import app.screen.Events;

class FetchProgressRunnable
        implements Runnable {

    final FetchCallback callback;

    final int percent;

    FetchProgressRunnable(FetchCallback fetchcallback, int i) {
        this.callback = fetchcallback;
        this.percent = i;
    }

    @Override
    public void run() {

        // With a popup shown, the value goes to the popup. Otherwise it goes to downloadProgress,
        // which drawRow reads for the inline bar.
        if (callback.owner.progressDialog != null) {
            callback.owner.progressDialog.setPercent(percent);
        } else {
            callback.owner.downloadProgress = percent;
        }

        // showInline picks a full scheduled redraw; otherwise only the list view is invalidated.
        if (callback.showInline) {
            Events.Tracker.scheduleRedraw();
        } else {
            Events.Tracker.handleViewInvalidated(callback.owner);
        }


        // Clearing the field after popping down lets switchToLanguage create a new ProgressPanel
        // on the next switch.
        if (percent == 100 && callback.owner.progressDialog != null) {

            Events.Tracker.popdownPopup(callback.owner.progressDialog);
            callback.owner.progressDialog = null;

        }
    }

}
