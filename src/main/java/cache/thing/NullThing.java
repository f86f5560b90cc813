/*
 * Decodes exactly as ReferenceThing does and adds no fields.
 */
package cache.thing;

public class NullThing extends ReferenceThing {
  
}
