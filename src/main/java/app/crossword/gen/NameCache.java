/*
 * Looks up a cached string by key: kind 1 reads the third static table, and every other kind
 * returns null.
 */
package app.crossword.gen;

import java.util.Hashtable;

public abstract class NameCache {
    private static Hashtable cache1 = new Hashtable();
    private static Hashtable cache2 = new Hashtable();
    private static Hashtable cache3 = new Hashtable();

    public static String resolve(String key, int kind) {
        return kind == 1 ? (String) cache3.get(key) : null;
    }
}
