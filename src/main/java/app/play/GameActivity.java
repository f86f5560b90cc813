/*
 * Attaches a SignInHelper to the activity lifecycle and reports sign-in outcomes to the
 * GooglePlayService. onCreate registers a new GooglePlayService with ServiceRegistry, then, if a
 * game is selected, creates the helper, sets this activity as its callback and applies the
 * auto-login preference. onStart and onStop connect and disconnect the helper, and activity
 * results are passed to it. Both sign-in callbacks look the service up in the registry again.
 */
package app.play;

import app.activity.BaseActivity;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.quiz.ServiceRegistry;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GameActivity extends BaseActivity implements SignInHelper.SignInCallback {
	/**
	 * Read only when getSignInHelper creates the helper, so subclasses must set this and
	 * autoSignIn before that.
	 */
	protected int signInMode = 1;
	protected SignInHelper signInHelper;
	protected boolean autoSignIn = true;
	
	@Override
	protected void setupContent() {}
	/**
	 * Uses signInHelper directly, so a helper must already exist, or this throws
	 * NullPointerException.
	 */
	protected void signOut() {
		signInHelper.signOut();
	}
	
	/**
	 * Starts a sign-in; its outcome comes back to onSignInSucceeded or onSignInFailed.
	 */
	protected void signIn() {
		getSignInHelper().signIn();
	}
	
	protected GoogleApiClient getApiClient() {
		return signInHelper.getApiClient();
	}
	
	public SignInHelper getSignInHelper() {
		if(signInHelper == null) {
			signInHelper = new SignInHelper(this, signInMode);
			signInHelper.setAutoSignIn(autoSignIn);
		}
		return signInHelper;
	}
	
	protected boolean isSignedIn() {
		return signInHelper != null && signInHelper.isSignedIn();
	}
	
	protected void releaseHelper() {
		signInHelper.release();
	}

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        if(signInHelper != null)
            signInHelper.handleActivityResult(request, response, data);
    }

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Registered before super.onCreate, so the registry holds it while the base class's
		// onCreate runs.
		GooglePlayService service = new GooglePlayService(this);
		ServiceRegistry.register(service);
		super.onCreate(savedInstanceState);
		
		// Without a selected game no helper is made, so onStart and onStop do nothing.
		if(GameCatalog.getSelectedGame() == null)
			return;
		
		service.loadIds();
		if(signInHelper == null)
			getSignInHelper();
		signInHelper.setCallback(this);
		Preferences prefs = PreferencesManager.getInstance().getPreferences();
		// Overwrites the value from autoSignIn; a missing preference gives false.
		signInHelper.autoSignIn = prefs.getBoolean("preferences.googlePlusAutoLogin", false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(signInHelper != null)
			signInHelper.connect(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(signInHelper != null)
			signInHelper.disconnect();
	}

	@Override
	public void onSignInFailed() {
        if(game != null)
            game.scheduleRedraw();
        System.out.println("Google Sign in failed");

        // The cast assumes the registry still holds the service registered in onCreate.
        GooglePlayService service = (GooglePlayService) ServiceRegistry.get();
        service.resetPending();
	}

	@Override
	public void onSignInSucceeded() {
		if(game != null)
			game.refresh();
		System.out.println("Google Sign in succeeded");
		
		GooglePlayService service = (GooglePlayService) ServiceRegistry.get();
		service.onResume();
	}
}
