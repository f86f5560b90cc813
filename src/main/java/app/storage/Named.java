/*
 * Anything that reports a name string.
 */
package app.storage;

public interface Named {

   String getName();
}
