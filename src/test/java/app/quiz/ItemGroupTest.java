/*
 * Tests ItemGroup's registry of groups by code, and how a group orders, links, looks up and splits
 * the packs it is given. Packs are built from the ID, NUM and SCT attributes. Groups are shared
 * statics keyed by code, so each test takes its own code, T1 to T4, to avoid seeing another test's
 * packs. NodeTree is checked for grouping a loaded group's packs by section.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.pack.PackItem;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The pack groups of the game session: one group per code, the packs in play order, and the
 * packs the player unlocked or bought; NodeTree lists them by section.
 */
public class ItemGroupTest {

    /**
     * An anonymous subclass gets its ID, play number and optional section as strings through
     * loadAttribute; a null section leaves SCT unset.
     */
    private static PackItem pack(int id, int number, String section) {
        PackItem pack = new PackItem() {
        };
        pack.loadAttribute(null, "ID", Integer.toString(id));
        pack.loadAttribute(null, "NUM", Integer.toString(number));
        if (section != null) {
            pack.loadAttribute(null, "SCT", section);
        }
        return pack;
    }

    /**
     * A raw ArrayList in argument order, so equality with getEntries and getItems checks both the
     * elements and their order.
     */
    private static ArrayList packs(PackItem... items) {
        ArrayList list = new ArrayList();
        for (PackItem item : items) {
            list.add(item);
        }
        return list;
    }

    @Test
    public void oneGroupPerCodeAndItsPacksInPlayOrder() {
        // The first call creates the group and later calls return the same object.
        ItemGroup group = ItemGroup.getGroup("T1");
        assertSame(group, ItemGroup.getGroup("T1"));
        assertTrue(ItemGroup.getAll().contains(group));
        assertFalse(group.isLoaded());

        PackItem third = pack(30, 3, null);
        PackItem first = pack(10, 1, null);
        PackItem second = pack(20, 2, null);
        group.setItems(packs(third, first, second));
        // Refreshing sorts by NUM and links each pack to the next, so packs given as 3, 1, 2 come
        // out as 1, 2, 3 with the last one unlinked.
        group.refresh("en");

        assertTrue(group.isLoaded());
        assertEquals(packs(first, second, third), group.getEntries());
        assertSame(second, first.getNextPack());
        assertSame(third, second.getNextPack());
        assertNull(third.getNextPack());
        // getItem looks packs up by ID, and an unknown ID such as 99 gives null.
        assertSame(second, group.getItem(20));
        assertNull(group.getItem(99));
    }

    @Test
    public void unlockedAndBoughtPacksAreKeptApart() {
        ItemGroup group = ItemGroup.getGroup("T2");
        PackItem a = pack(101, 1, null);
        PackItem b = pack(102, 2, null);
        group.setItems(packs(a, b));

        // 102 is added through addItems and 101 is unlocked, so each of the two lists below ends
        // up with one pack.
        group.addItems(new int[] {102}, true);
        group.setUnlocked(101, true);
        assertEquals(packs(a), group.getItems(true));
        assertEquals(packs(b), group.getItems(false));
        assertTrue(ItemGroup.containsEntry(101, false));

        // Locking 101 again empties the unlocked list, and containsEntry then answers differently
        // for its two flags.
        group.setUnlocked(101, false);
        assertTrue(group.getItems(true).isEmpty());
        assertFalse(ItemGroup.containsEntry(101, false));
        assertTrue(ItemGroup.containsEntry(101, true));
    }

    @Test
    public void resetAllDropsTheListsSoThatTheyAreAskedForAgain() {
        ItemGroup group = ItemGroup.getGroup("T3");
        group.setItems(packs(pack(201, 1, null)));
        group.refresh("en");
        // resetAll clears the packs, the loaded flag and the entries, so the lists have to be set
        // and refreshed again.
        ItemGroup.resetAll();
        assertNull(group.getPacks());
        assertFalse(group.isLoaded());
        assertTrue(group.getEntries().isEmpty());
    }

    @Test
    public void theTreeHasOneNodePerSection() {
        ItemGroup group = ItemGroup.getGroup("T4");
        // Two packs are in Easy, one is in Hard, and one has no section.
        group.setItems(packs(pack(301, 1, "Easy"), pack(302, 2, "Hard"), pack(303, 3, "Easy"), pack(304, 4, null)));
        group.refresh("en");
        ArrayList nodes = NodeTree.build(group);
        // Three nodes result: Easy holding 301 and 303, then Hard, then a node named after the
        // group code for the pack with no section.
        assertEquals(3, nodes.size());
        assertEquals("Easy", ((NodeTree) nodes.get(0)).getName());
        assertEquals(2, ((NodeTree) nodes.get(0)).getPacks().size());
        assertEquals("Hard", ((NodeTree) nodes.get(1)).getName());
        assertEquals("T4", ((NodeTree) nodes.get(2)).getName());
    }
}
