package flow.slots

import kotlin.coroutines.resume

internal abstract class AbstractSharedFlow<S : SharedFlowSlot<*>> {
    /**
     * Slots handed out to subscribers. An entry stays `null` until a slot is
     * created for that index; created slots are reused afterwards.
     *
     * The array, [nSubscribers] and [nextSlot] are only changed under `synchronized(this)`.
     */
    protected var slots: Array<S?>? = null
        private set

    protected var nSubscribers = 0
        private set

    private var nextSlot = 0 // oracle for the next free slot index

    protected abstract fun createSlot(): S

    protected abstract fun createSlots(size: Int): Array<S?>

    @Suppress("UNCHECKED_CAST")
    protected fun allocateSlot(): S {
        // Actually create slot under lock
        return synchronized(this) {
            // Try to allocate slot
            var curSlots = slots
            if (curSlots == null) {
                // The first allocation creates room for two subscribers.
                curSlots = createSlots(2)
                slots = curSlots
            } else if (nSubscribers >= curSlots.size) {
                // Grow the array to twice its size when every slot is taken
                curSlots = curSlots.copyOf(2 * curSlots.size)
                slots = curSlots
            }

            // The scan starts at nextSlot and wraps to 0. The size check above leaves nSubscribers
            // below the array size, so not every slot is in use.
            var index = nextSlot
            var slot: S
            do {
                slot = curSlots[index] ?: createSlot().also { curSlots[index] = it }
                index += 1
                if (index >= curSlots.size) index = 0
            } while (!(slot as SharedFlowSlot<Any>).tryAllocate(this))

            // The next scan resumes after the slot just taken. For example, with size 4 and index
            // 3 taken, it restarts at 0.
            nextSlot = index

            nSubscribers++

            slot
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun freeSlot(slot: S) {
        val waiters = synchronized(this) {
            nSubscribers--
            if (nSubscribers == 0) {
                // With no subscribers left, the next allocation scans from index 0 again.
                nextSlot = 0
            }
            (slot as SharedFlowSlot<Any>).free(this)
        }
        // Resume the continuations released by the slot outside the lock
        for (w in waiters) w?.resume(Unit)
    }
}
