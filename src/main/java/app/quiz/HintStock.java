package app.quiz;

import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.protocol.Message;
import app.protocol.MessageListener;

/**
 * Keeps the player signed in with the game server, so that free coins (offer wall, rewarded
 * videos) can be credited to the account. A refresh signs the player in again and stays busy
 * until the server answers, the connection closes or the timeout ends.
 */
public class HintStock implements MessageListener {
	private static HintStock instance;

	private ServerConnection server;
	private boolean busy;
	private TaskHandle timeout;

	private HintStock(GameSettings storage, ServerConnection server) {
		this.server = server;
	}

	public static void init(GameSettings storage, ServerConnection server) {
		instance = new HintStock(storage, server);
	}

	/** Null until init has run. */
	public static HintStock getInstance() {
		return instance;
	}

	/**
	 * Signs the player in again unless already signed in or a refresh is running. A positive
	 * timeoutMs ends the wait after that many milliseconds; -1 waits for the server.
	 */
	public void refresh(int timeoutMs) {
		// A pending refresh or an active login returns at once, so two registrations never
		// overlap.
		if (busy || server.isLoggedIn()) {
			return;
		}
		busy = true;
		server.registerUser(GameCatalog.getSelectedGame().code, GameCatalog.title);
		// A timeout of 0 or -1 schedules no task. Busy then clears only on a message after login
		// or on close.
		if (timeoutMs > 0) {
			timeout = Platform.instance.scheduleOnce(new Ticker() {
				@Override
				public void tick() {
					finish();
				}
			}, timeoutMs, false);
		}
	}

	public boolean isBusy() {
		return busy;
	}

	private void finish() {
		busy = false;
		// Cancelling the pending tick matters: otherwise a tick left from an earlier refresh could
		// end a later one early.
		if (timeout != null) {
			timeout.cancel();
			timeout = null;
		}
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onMessage(Message message) {
		// Messages that arrive before the server reports a login keep the refresh busy; any
		// message after it ends the refresh.
		if (busy && server.isLoggedIn()) {
			finish();
		}
	}

	@Override
	public void onClose() {
		finish();
	}
}
