package app.quiz;

import app.pack.PackItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The packs of one game or pack group (by code, e.g. the game's catalog code or "UC" for the
 * player's own games), as the server lists them, with the ids of the packs the player has
 * unlocked or bought. There is one group per code for the whole process.
 */
public class ItemGroup {
	/**
	 * Both hold the same groups. The map looks them up by code; the list keeps the order of first
	 * use for getAll.
	 */
	private static HashMap groupsByCode = new HashMap();
	private static ArrayList groups = new ArrayList();

	private String code;
	/** As the server sent them; null until the first list arrives. */
	private ArrayList packs;
	/** The packs in play order, linked to each other by refresh. */
	private ArrayList entries = new ArrayList();
	private ArrayList unlockedIds = new ArrayList();
	private ArrayList purchasedIds = new ArrayList();
	/** The language the entries were last built for; null until then. */
	private String title;

	private ItemGroup(String code) {
		this.code = code;
	}

	/** The group of that code, made empty on first use. */
	public static ItemGroup getGroup(String code) {
		ItemGroup group = (ItemGroup) groupsByCode.get(code);
		if (group == null) {
			group = new ItemGroup(code);
			groupsByCode.put(code, group);
			groups.add(group);
		}
		return group;
	}

	public static ArrayList getAll() {
		return groups;
	}

	/**
	 * True when some group lists a pack with this id. Without includeLocked, only packs the
	 * player has unlocked or bought count.
	 */
	public static boolean containsEntry(int id, boolean includeLocked) {
		for (int i = 0; i < groups.size(); i++) {
			ItemGroup group = (ItemGroup) groups.get(i);
			// Only groups whose list has arrived can match. Unlocked or bought ids without a
			// listed pack do not count.
			if (group.getItem(id) != null
					&& (includeLocked || group.unlockedIds.contains(Integer.valueOf(id)) || group.purchasedIds.contains(Integer.valueOf(id)))) {
				return true;
			}
		}
		return false;
	}

	/** Drops every group's pack list, so that the lists are asked for again. */
	public static void resetAll() {
		for (int i = 0; i < groups.size(); i++) {
			ItemGroup group = (ItemGroup) groups.get(i);
			// Unlocked and bought ids survive. isLoaded stays false until a new list arrives and
			// refresh runs again.
			group.packs = null;
			group.entries = new ArrayList();
			group.title = null;
		}
	}

	public String getCode() {
		return code;
	}

	/** The packs as received, or null before any list arrived. */
	public ArrayList getPacks() {
		return packs;
	}

	/** The packs in play order; empty until refresh has run. */
	public ArrayList getEntries() {
		return entries;
	}

	/**
	 * The entries are not rebuilt here; refresh must run before getEntries shows the new list.
	 */
	public void setItems(ArrayList items) {
		packs = items;
	}

	/**
	 * Rebuilds the entries from the received packs for the interface language title: sorted by
	 * pack number, disabled packs left out, each pack linked to the one after it.
	 */
	public void refresh(String title) {
		ArrayList sorted = new ArrayList();
		if (packs != null) {
			for (int i = 0; i < packs.size(); i++) {
				PackItem pack = (PackItem) packs.get(i);
				if (pack.isEnabled()) {
					sorted.add(pack);
				}
			}
		}
		// Sorts by PackItem's natural order, the pack number, so PackItem must be Comparable.
		Collections.sort(sorted);
		for (int i = 0; i < sorted.size(); i++) {
			// The last pack gets null, which ends the chain.
			PackItem next = i + 1 < sorted.size() ? (PackItem) sorted.get(i + 1) : null;
			((PackItem) sorted.get(i)).setNextPack(next);
		}
		entries = sorted;
		this.title = title;
	}

	/** True once the entries were built from a received list. */
	public boolean isLoaded() {
		// Both checks are needed: refresh also sets title when no list has arrived.
		return title != null && packs != null;
	}

	/** The received pack with this id, or null. */
	public PackItem getItem(int id) {
		if (packs != null) {
			for (int i = 0; i < packs.size(); i++) {
				PackItem pack = (PackItem) packs.get(i);
				if (pack.getId() == id) {
					return pack;
				}
			}
		}
		return null;
	}

	public void setUnlocked(int id, boolean unlocked) {
		Integer key = Integer.valueOf(id);
		if (unlocked) {
			if (!unlockedIds.contains(key)) {
				unlockedIds.add(key);
			}
		} else {
			// The key is an Integer, so remove treats it as a value, not an index. An id that is
			// absent changes nothing.
			unlockedIds.remove(key);
		}
	}

	/** Records stored pack ids as bought (purchased) or as unlocked. */
	public void addItems(int[] ids, boolean purchased) {
		// Duplicates are skipped, so storing the same ids twice still leaves one entry each.
		ArrayList list = purchased ? purchasedIds : unlockedIds;
		for (int i = 0; i < ids.length; i++) {
			Integer key = Integer.valueOf(ids[i]);
			if (!list.contains(key)) {
				list.add(key);
			}
		}
	}

	/** The listed packs the player has unlocked (true) or bought (false). */
	public ArrayList getItems(boolean unlocked) {
		ArrayList ids = unlocked ? unlockedIds : purchasedIds;
		ArrayList items = new ArrayList();
		for (int i = 0; i < ids.size(); i++) {
			// Ids whose pack is not in the received list are left out, as are all ids before any
			// list arrives.
			PackItem pack = getItem(((Integer) ids.get(i)).intValue());
			if (pack != null) {
				items.add(pack);
			}
		}
		return items;
	}
}
