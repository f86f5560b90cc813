package app.games;

import ads.core.ActionType;
import ads.core.Platform;
import app.screen.Events;

/**
 * Opens web and store links through the platform, and builds the links that promote another game
 * of the family.
 */
public abstract class AppLinks {
	/** Base of the short links in the GameCatalog entries. */
	public static final String SHORT_LINK_BASE = "https://link.example/";

	/**
	 * Asks the platform to follow the URL and records the label with analytics. False when the
	 * platform could not open it.
	 */
	public static boolean open(String url, String label) {
		Platform.instance.getAnalytics().logEvent("open_url", label);
		// Without a Tracker the action is dispatched with null user data.
		return Platform.instance.dispatchAction(Events.Tracker != null ? Events.Tracker.getUserData() : null, ActionType.FOLLOW_URL, new String[] {url});
	}

	/**
	 * Adds to a promotion link which game sends the user and to which game, and, with inStore,
	 * the store it should open in.
	 */
	public static String build(GameHandler handler, boolean inStore, String url, int gameId) {
		Settings source = GameCatalog.getSelectedGame();
		StringBuilder link = new StringBuilder(url);
		// Picks '?' or '&' from the existing query. Game 3 promoted from a game coded "cw" turns
		// ".../x" into ".../x?ref=cw-3".
		link.append(url.indexOf('?') < 0 ? '?' : '&');
		// With no selected game the reference starts with the dash, as "ref=-3".
		link.append("ref=").append(source != null ? source.code : "").append('-').append(gameId);
		if (inStore && handler != null) {
			// The store value is the handler's enum name in lower case.
			link.append("&store=").append(handler.name().toLowerCase());
		}
		return link.toString();
	}
}
