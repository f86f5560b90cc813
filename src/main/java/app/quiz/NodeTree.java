package app.quiz;

import app.pack.PackItem;
import java.util.ArrayList;

/**
 * One node of a group's pack tree: a section name and the packs listed under it, in play order.
 */
public class NodeTree {
	private String name;
	private ArrayList packs = new ArrayList();

	public NodeTree(String name) {
		this.name = name;
	}

	/**
	 * One node per section of the group's entries, in the order the sections first appear; packs
	 * without a section name go under a node named by the group's code.
	 */
	public static ArrayList build(ItemGroup group) {
		ArrayList nodes = new ArrayList();
		// Stays empty until group.refresh has run, so build then returns an empty list.
		ArrayList entries = group.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			PackItem pack = (PackItem) entries.get(i);
			// Packs keep the order of the entries inside each node, which is play order.
			String section = pack.getSectionName() != null ? pack.getSectionName() : group.getCode();
			NodeTree node = null;
			// Linear search by name. Nodes stay in the order in which their first pack appears.
			for (int j = 0; j < nodes.size(); j++) {
				if (((NodeTree) nodes.get(j)).name.equals(section)) {
					node = (NodeTree) nodes.get(j);
					break;
				}
			}
			if (node == null) {
				node = new NodeTree(section);
				nodes.add(node);
			}
			node.packs.add(pack);
		}
		return nodes;
	}

	public String getName() {
		return name;
	}

	public ArrayList getPacks() {
		return packs;
	}
}
