package app.quiz;

/**
 * The player's account on the game server: the id the server gave, and the user name and
 * password (kept encoded with app.codec.Codec, as they travel in the messages), and the e-mail
 * address shown in the page menu.
 */
public class UserInfo {
	/**
	 * Assigned by the game server, not chosen on the device.
	 */
	public int id;
	public String username;
	/**
	 * Held in its encoded form, the same as it travels in the messages.
	 */
	public String password;
	public String email;
}
