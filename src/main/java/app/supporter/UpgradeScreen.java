package app.supporter;

import ads.core.Platform;
import app.games.AppLinks;
import app.games.GameCatalog;
import app.games.Settings;
import app.screen.BaseScreen2;
import app.screen.Events;

/**
 * The settings' Upgrade row: opens the store page of the game's full edition.
 */
public abstract class UpgradeScreen {

	/**
	 * Opens the full edition's page in the store; without a store link for this build, or when
	 * the platform cannot open it, a message says that there is no connection.
	 */
	public static void show(BaseScreen2 parent) {
		Settings game = GameCatalog.getSelectedGame();
		String url = game.getPromoUrl(GameCatalog.handler, false);
		// Short-circuit: a null url never reaches build. A failed open shows the same message as a
		// missing url.
		if (url == null || !AppLinks.open(AppLinks.build(GameCatalog.handler, true, url, game.id), "upgrade")) {
			Events.Tracker.showToast(Platform.instance.getString(ads.core.LanguageIds.noConnection));
		}
	}
}
