package app.quiz;

import ads.core.Colors;
import app.graphics.Color;
import app.screen.BaseScreen2;
import java.util.ArrayList;

/**
 * The shop's promotions for the player's account: the shop shows the account's user name with
 * them, in the accent colour while the account is connected. One manager for the process.
 */
public class PromoManager {
	private static PromoManager instance;

	private ArrayList listeners = new ArrayList();

	public interface Listener {
		void onPromoChanged(PromoInfo promo);

		void onCoinsChanged(int newBalance);
	}

	public static PromoManager getInstance() {
		if (instance == null) {
			instance = new PromoManager();
		}
		return instance;
	}

	/**
	 * A listener added twice is kept once.
	 */
	public void addListener(Listener listener) {
		// contains compares with equals, so a listener equal to one already added is not added
		// again.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The promotion for the signed-in account; without an account the user name is null. Its kind
	 * is the account's connection state.
	 */
	public PromoInfo getPendingPromo() {
		Accounts accounts = Accounts.getInstance();
		PromoInfo promo = new PromoInfo();
		// An id of 0 means there is no account, leaving userName null and kind 0.
		if (accounts.getUser().id != 0) {
			promo.userName = accounts.getUser().email;
			promo.kind = accounts.getStatus();
		}
		return promo;
	}

	/**
	 * HIGHLIGHT while the account is signed in, ACCENT otherwise.
	 */
	public Color getAccentColor() {
		return Accounts.getInstance().isSignedIn() ? Colors.HIGHLIGHT : Colors.ACCENT;
	}

	/**
	 * Opens the account screen, where the player enters the user name, over the given screen. The
	 * shop reads the new promotion when it shows again.
	 */
	public void promptUserName(BaseScreen2 returnScreen) {
		// Only opens the screen. The shop has to call getPendingPromo again to see a new user
		// name.
		Accounts.getInstance().openShop(returnScreen);
	}
}
