package app.tcf.model

import java.util.TreeMap

/**
 * The ids of one kind (purposes, vendors, special features...) listed for the user, each with its
 * choice: true consented, false refused. An id that is not listed is encoded as refused.
 * Listing comes from the vendor list (toggle, add); the choices from the user or a stored string.
 */
class BitField {

    /**
     * A TreeMap keeps the ids sorted, so keys() and the encoders see them in ascending order.
     */
    private val entries = TreeMap<Int, Boolean>()

    /** Whether the id is listed, whatever its choice. */
    fun contains(id: Int): Boolean = entries.containsKey(id)

    /** The choice for the id, or null when it is not listed. */
    fun getConsent(id: Int): Boolean? = entries[id]

    /** Lists the id as consented. */
    fun add(id: Int) {
        entries[id] = true
    }

    /** Lists the id as refused. */
    fun disable(id: Int) {
        entries[id] = false
    }

    /** Unlists the id. */
    fun remove(id: Int) {
        entries.remove(id)
    }

    /** Unlists a listed id; lists an unlisted one as refused. */
    fun toggle(id: Int) {
        // Toggling a listed id unlists it, whatever its choice. Toggling it again lists it as
        // refused, not as consented.
        if (entries.containsKey(id)) entries.remove(id) else entries[id] = false
    }

    /** Copies every entry of the other field, its choices replacing these. */
    fun addAll(other: BitField) {
        entries.putAll(other.entries)
    }

    /** Clears every refusal: each listed id becomes consented. */
    fun clear() {
        // Only values change, never keys, so setting values while iterating is allowed. Unlisted
        // ids stay unlisted.
        for (entry in entries.entries) entry.setValue(true)
    }

    /** Withdraws every consent: each listed id becomes refused. */
    fun sync() {
        for (entry in entries.entries) entry.setValue(false)
    }

    /** The listed ids in ascending order (a copy). */
    fun keys(): Set<Int> = LinkedHashSet(entries.keys)

    /**
     * Refusals count as entries, so a field holding only refusals is not empty.
     */
    fun isEmpty(): Boolean = entries.isEmpty()

    /** Runs over a copy, so the action may change this field. */
    fun forEachEntry(action: (Int, Boolean) -> Unit) {
        for (entry in ArrayList(entries.entries)) action(entry.key, entry.value)
    }

    override fun toString(): String = entries.toString()
}
