/*
 * Public null-safe compare: same reference gives 0, null sorts first.
 */
package app.util.compare;

public abstract class Comparators extends ComparatorExtension {
    public static int compare(Comparable a, Comparable b) {
        return NullSafeComparator.compare(a, b);
    }
}
