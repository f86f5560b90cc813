package dictionary;

/**
 * Maps word ids to record type numbers; ids are kept sorted so a lookup is a binary search.
 */
public class TrieNode {
    private int [] ids;
    private int [] types;

    public TrieNode(int [] ids, int [] types) {
        this.ids = ids;
        this.types = types;
    }

    /** Record type of the word, or 0 when the word has no decoding rules. */
    public int findIndex(int id) {
        int low = 0;
        int high = ids.length - 1;
        while (low <= high) {
            // The unsigned shift gives the right midpoint even when low + high overflows an int.
            int mid = (low + high) >>> 1;
            if (ids[mid] < id)
                low = mid + 1;
            else if (ids[mid] > id)
                high = mid - 1;
            else
                return types[mid];
        }
        // A stored type of 0 cannot be told apart from an id that is missing. ids and types are
        // read as parallel arrays.
        return 0;
    }
}
