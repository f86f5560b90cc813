package app.quiz;

/**
 * A promotion waiting for the player in the shop: the user name it is for (null when there is
 * none) and its kind (0 when it only names the user).
 */
public class PromoInfo {
	public String userName;
	/**
	 * 0 when only the user name is known; otherwise the account's connection state.
	 */
	public int kind;
}
