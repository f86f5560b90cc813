package app.quiz;

import app.game.GameSettings;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.supporter.UserManagementScreen;

/**
 * The player's account and its connection state, and the screen that manages it.
 */
public class Accounts {
	/** Connection states, as the page menu shows them. */
	public static final int STATUS_INVALID = 1;
	public static final int STATUS_DISCONNECTED = 2;
	public static final int STATUS_CONNECTED = 3;

	private static Accounts instance;

	private UserInfo user = new UserInfo();
	/**
	 * Starts at 0, which is none of the STATUS values, so isSignedIn stays false until setStatus.
	 */
	private int status;

	public static Accounts getInstance() {
		if (instance == null) {
			instance = new Accounts();
		}
		return instance;
	}

	public UserInfo getUser() {
		return user;
	}

	public int getStatus() {
		return status;
	}

	/** The state of the connection: one of the STATUS values, or -1 when unknown. */
	public void setStatus(int status) {
		this.status = status;
	}

	/** An account the server knows, connected now. */
	public boolean isSignedIn() {
		// A server id alone is not enough; after signOut the id stays and only the status changes.
		return user.id != 0 && status == STATUS_CONNECTED;
	}

	public void signOut() {
		status = STATUS_DISCONNECTED;
	}

	/** Shows the account screen over the given screen. */
	public void openShop(BaseScreen2 parent) {
		// The app callbacks must be a GameSettings, or this cast throws.
		UserManagementScreen screen = new UserManagementScreen((GameSettings) Events.Tracker.getAppCallbacks());
		screen.loadUser(user);
		screen.setParent(parent);
		Events.Tracker.showScreen(screen);
	}
}
