package app.quiz;

import app.pack.PackItem;
import java.util.ArrayList;

/**
 * A node of a shop's catalogue tree: a category, a pack in it, or a part of a pack. A node knows
 * its parent, its place among the parent's children, and whether it is expanded (its children
 * shown). A part carries the pack it stands for.
 */
public class ShopNode {
	private int id;
	private String title;
	private String key;
	private int type;
	private int difficulty;
	private PackItem pack;
	private ShopNode parent;
	private ArrayList children = new ArrayList();
	private int index;
	private boolean expanded;

	/**
	 * The key names the node's icon (shop_dv/pack_icons/key.jpg); the type is the question or
	 * answer type its icons show; difficulty is 1 easy, 2 average, 3 increasing or 4 feature.
	 */
	public ShopNode(int id, String title, String key, int type, int difficulty, PackItem pack) {
		this.id = id;
		this.title = title;
		this.key = key;
		this.type = type;
		this.difficulty = difficulty;
		this.pack = pack;
	}

	/**
	 * Appends the child; it takes the next index.
	 */
	public void addChild(ShopNode child) {
		// A child added to a second node takes that node as its parent but stays in both child
		// lists.
		child.parent = this;
		// The index is the child's position when added. addChild only appends, so the index stays
		// the child's place.
		child.index = children.size();
		children.add(child);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	public int getDifficulty() {
		return difficulty;
	}

	/**
	 * The pack a part stands for; null for a category.
	 */
	public PackItem getPack() {
		return pack;
	}

	/**
	 * Null for a root.
	 */
	public ShopNode getParent() {
		return parent;
	}

	public ArrayList getChildren() {
		return children;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * There is no collapse; once expanded, a node stays expanded.
	 */
	public void expand() {
		expanded = true;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * True when the player has this node's pack: unlocked or bought in some pack group.
	 */
	public boolean isOwned() {
		// Looks up the node's own id among pack ids. A pack not yet listed in any group counts as
		// not owned.
		return ItemGroup.containsEntry(id, false);
	}
}
