package app.supporter;

import app.game.Transformer;

import java.util.ArrayList;

/**
 * The extra views that the settings add for optional content, such as the table of stored
 * dictionaries: each factory builds its view on a parent and says whether it has anything to show.
 */
public abstract class PackEntry {
	private static ArrayList factories = new ArrayList();

	/** Registers a factory; a factory registered twice is kept once. */
	public static void addFactory(Transformer factory) {
		// Compared with equals, so equal factories count as one. The first registration keeps its
		// place in the order.
		if (!factories.contains(factory)) {
			factories.add(factory);
		}
	}
}
