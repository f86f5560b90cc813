package app.games;

/**
 * The store the app was built for; the concrete Activity passes it to BaseActivity.initialize,
 * which keeps it in GameCatalog.handler. It decides which store links and ads are used.
 */
public enum GameHandler {
	/**
	 * Only GOOGLE gets the short links in Settings.getPromoUrl. AMAZON and OTHER share the
	 * alternate links.
	 */
	GOOGLE,
	AMAZON,
	OTHER
}
