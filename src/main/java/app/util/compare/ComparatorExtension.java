/*
 * Adds no members; an empty step between ComparatorBase and Comparators.
 */
package app.util.compare;

abstract class ComparatorExtension extends ComparatorBase {
}
