package app.play;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Play Games through a GoogleApiClient and reports the outcome to a
 * SignInCallback. With autoSignIn on, connect (from the activity's onStart) signs in at once;
 * otherwise only signIn does. A failure that Play can resolve is resolved through an activity
 * whose result comes back to handleActivityResult.
 */
public class SignInHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /** Told how a sign-in ended. */
    public interface SignInCallback {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Request code of the activity that resolves a failed sign-in. */
    static final int RESOLVE_REQUEST_CODE = 9001;

    /** Whether connect signs in by itself; GameActivity sets it from the preferences. */
    public boolean autoSignIn = true;

    private Activity activity;
    private GoogleApiClient apiClient;
    private SignInCallback callback;
    /** Set from a resolution's start until the sign-in ends, so a failure is resolved only once. */
    private boolean resolving;

    /**
     * @param clientMode the Play clients the activity asks for (GameActivity.signInMode); the
     *                   client here has Play Games only
     */
    public SignInHelper(Activity activity, int clientMode) {
        this.activity = activity;
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
    }

    public void setCallback(SignInCallback callback) {
        this.callback = callback;
    }

    public GoogleApiClient getApiClient() {
        // Built once and reused; after release drops it, the next call builds a new client.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        return apiClient;
    }

    public boolean isSignedIn() {
        // False before any client exists, without building one.
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * Called when the activity starts: signs in when autoSignIn is on, or reports a sign-in that
     * is still in place.
     */
    public void connect(Activity activity) {
        // Replaced on every connect so a resolution starts from the activity now shown.
        this.activity = activity;
        if (isSignedIn()) {
            // Already connected: the callback hears of success again without reconnecting.
            notifySucceeded();
        } else if (autoSignIn) {
            signIn();
        }
    }

    /**
     * Signs in. A sign-in asked for by the player is kept: later connects sign in by themselves.
     */
    public void signIn() {
        autoSignIn = true;
        if (isSignedIn()) {
            notifySucceeded();
            return;
        }
        // The outcome comes later through onConnected or onConnectionFailed.
        getApiClient().connect();
    }

    /** Called when the activity stops; the sign-in is taken up again on the next connect. */
    public void disconnect() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /** Signs out; connect no longer signs in by itself until autoSignIn is set again. */
    public void signOut() {
        autoSignIn = false;
        disconnect();
    }

    public void handleActivityResult(int request, int response, Intent data) {
        // Results of other requests are ignored, so the activity can pass every result through
        // here.
        if (request != RESOLVE_REQUEST_CODE) {
            return;
        }
        // resolving stays set, so a second failure is reported rather than resolved again.
        if (response == Activity.RESULT_OK) {
            getApiClient().connect();
        } else {
            notifyFailed();
        }
    }

    /** Drops the client and the callback when the activity is done with them. */
    public void release() {
        disconnect();
        // Nulled so the next getApiClient builds a fresh client and late results reach no
        // callback.
        apiClient = null;
        callback = null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        notifySucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only a failure Play can resolve, and only when no resolution is under way, opens the
        // resolver; a second failure while resolving is reported instead.
        if (!resolving && result.hasResolution()) {
            try {
                // Set before the start so a failure that arrives during the resolution is not
                // resolved again.
                resolving = true;
                result.startResolutionForResult(activity, RESOLVE_REQUEST_CODE);
                return;
            } catch (IntentSender.SendIntentException e) {
                // Cleared when the resolver could not start; the failure then falls through to
                // notifyFailed.
                resolving = false;
            }
        }
        notifyFailed();
    }

    private void notifySucceeded() {
        // Any end of a sign-in clears resolving, so the next failure may be resolved again.
        resolving = false;
        if (callback != null) {
            callback.onSignInSucceeded();
        }
    }

    private void notifyFailed() {
        resolving = false;
        if (callback != null) {
            callback.onSignInFailed();
        }
    }
}
