/*
 * Has no fields or steps beyond ReferenceThing's decode.
 */
package cache.thing;

public class PairThing extends ReferenceThing {
  
}
