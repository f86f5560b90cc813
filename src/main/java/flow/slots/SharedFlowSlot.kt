package flow.slots

import kotlin.coroutines.Continuation

/**
 * One subscriber's place in a shared flow. Both calls are made under the flow's lock.
 */
internal abstract class SharedFlowSlot<F> {
    /**
     * Takes this slot for a new subscriber of the flow; false when it is already taken.
     */
    abstract fun tryAllocate(flow: F): Boolean

    /**
     * Gives the slot back and returns the continuations to resume once the lock is released.
     */
    abstract fun free(flow: F): Array<Continuation<Unit>?>
}
