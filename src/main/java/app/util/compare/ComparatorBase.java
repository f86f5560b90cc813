/*
 * Adds no members; passes NullSafeComparator's static compare down the hierarchy.
 */
package app.util.compare;

abstract class ComparatorBase extends NullSafeComparator {
}
