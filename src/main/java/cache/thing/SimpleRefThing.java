/*
 * Uses ReferenceThing's decode unchanged and declares no members.
 */
package cache.thing;

public class SimpleRefThing extends ReferenceThing {

}
