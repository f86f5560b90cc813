/*
 * Decodes exactly as ReferenceThing does, with no members of its own.
 */
package cache.thing;

public class BasicThing extends ReferenceThing {
  
}
