/*
 * Adds nothing to ReferenceThing; decoding follows its group 4 path.
 */
package cache.thing;

public class ShellThing extends ReferenceThing {
  
}
