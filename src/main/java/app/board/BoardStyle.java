package app.board;

/**
 * Layout of a game's board as set by the GameCatalog factories; games that set none keep null.
 */
public enum BoardStyle {
	/**
	 * Code reading a game's style must also allow null.
	 */
	STANDARD,
	EXTENDED
}
