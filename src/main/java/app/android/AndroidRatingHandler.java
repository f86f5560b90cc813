package app.android;

import ads.core.ActionType;
import ads.core.Platform;
import ads.core.RatingHandler;

/**
 * Rating on Android: the app's store page. The store's in-app review dialog is a store service
 * that this build does not have, so offer shows nothing.
 */
public class AndroidRatingHandler implements RatingHandler {

    public void openRating(String title, String message) {
        // RATE_APP reads no values, so an empty array is enough. A null source starts from the
        // platform's own activity.
        Platform.instance.dispatchAction(null, ActionType.RATE_APP, new String[0]);
    }

    public void offer(Object screen) {
    }
}
