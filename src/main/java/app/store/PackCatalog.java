package app.store;

import app.pack.PackItem;
import app.quiz.ItemGroup;
import java.util.ArrayList;

/**
 * Finds a pack among the pack lists the server has sent.
 */
public abstract class PackCatalog {

	/**
	 * The pack with this id in any pack group, or null when no list holds it.
	 */
	public static PackItem findPack(int id) {
		ArrayList groups = ItemGroup.getAll();
		// Groups are searched in list order. If two groups hold the same id, the first one wins.
		for (int i = 0; i < groups.size(); i++) {
			PackItem pack = ((ItemGroup) groups.get(i)).getItem(id);
			if (pack != null) {
				return pack;
			}
		}
		return null;
	}
}
