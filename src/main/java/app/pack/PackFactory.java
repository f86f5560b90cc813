package app.pack;

/**
 * Makes an empty pack of one kind, to be filled from a pack list.
 */
public interface PackFactory {
	/**
	 * The pack comes back with default fields until loadAttribute or loadFromStrings fills it.
	 */
	PackItem create();
}
