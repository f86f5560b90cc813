/*
 * Relies entirely on ReferenceThing's decode and adds nothing of its own.
 */
package cache.thing;

public class PlainThing extends ReferenceThing {

}
