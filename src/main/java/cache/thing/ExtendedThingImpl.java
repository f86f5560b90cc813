package cache.thing;

/**
 * Kind 88: a reference record followed by a limit value.
 */
public class ExtendedThingImpl extends ExtendedThing {
  
}
