package app.quiz;

import app.games.GameCatalog;
import app.games.Settings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * What a game's shop lists: the packs of the game's pack group, as the server sent them, and the
 * packs the player has picked out in the shop. There is one selection per game id for the whole
 * process.
 */
public class PackSelection {
	/**
	 * Keyed by the Integer game id. No entry is ever removed, so a selection lasts for the whole
	 * process.
	 */
	private static HashMap selections = new HashMap();

	private int gameId;
	/**
	 * Ids stay selected even after they leave the group's list.
	 */
	private HashSet selectedIds = new HashSet();

	private PackSelection(int gameId) {
		this.gameId = gameId;
	}

	public static PackSelection of(int gameId) {
		Integer key = Integer.valueOf(gameId);
		PackSelection selection = (PackSelection) selections.get(key);
		if (selection == null) {
			selection = new PackSelection(gameId);
			selections.put(key, selection);
		}
		return selection;
	}

	/**
	 * The packs of the game's group in play order; empty until the server's list has arrived,
	 * null for a game the catalog does not know.
	 */
	public ArrayList getPacks() {
		Settings game = GameCatalog.findGameById(gameId);
		if (game == null) {
			return null;
		}
		// Returns the group's own list, not a copy. getGroup makes an empty group for a code it
		// has not seen yet.
		return ItemGroup.getGroup(game.code).getEntries();
	}

	public boolean isSelected(int packId) {
		return selectedIds.contains(Integer.valueOf(packId));
	}

	public void setSelected(int packId, boolean selected) {
		if (selected) {
			selectedIds.add(Integer.valueOf(packId));
		} else {
			selectedIds.remove(Integer.valueOf(packId));
		}
	}
}
