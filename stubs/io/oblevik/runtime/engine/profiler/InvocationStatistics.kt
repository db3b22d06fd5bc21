// Stand-in for the rule engine's invocation statistics (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.profiler

import io.oblevik.runtime.engine.definition.ElementKind
import java.util.concurrent.ConcurrentHashMap

/**
 * How often, and how long, the engine evaluated (INVOKE) and read from its element source (LOAD)
 * each element, by kind and code, since the last [clear] of that kind.
 */
class InvocationStatistics {
    enum class Phase { INVOKE, LOAD }

    /** Times in nanoseconds, with their milliseconds alongside. */
    data class Entry(val key: String, val count: Long, val totalNanos: Long, val minNanos: Long, val maxNanos: Long) {
        val totalMillis: Long get() = totalNanos / NANOS_PER_MILLI
        val minMillis: Long get() = minNanos / NANOS_PER_MILLI
        val maxMillis: Long get() = maxNanos / NANOS_PER_MILLI
        val avgMillis: Double get() = if (count == 0L) 0.0 else totalNanos.toDouble() / count / NANOS_PER_MILLI
    }

    private data class Key(val kind: ElementKind, val phase: Phase, val code: String)

    private val entries = ConcurrentHashMap<Key, Entry>()

    fun record(kind: ElementKind, phase: Phase, code: String, nanos: Long) {
        entries.merge(Key(kind, phase, code), Entry(code, 1, nanos, nanos, nanos)) { old, _ ->
            Entry(code, old.count + 1, old.totalNanos + nanos, minOf(old.minNanos, nanos), maxOf(old.maxNanos, nanos))
        }
    }

    /** The entries of one kind and phase, by code. */
    fun entries(kind: ElementKind, phase: Phase): List<Entry> =
        entries.filterKeys { it.kind == kind && it.phase == phase }.values.sortedBy { it.key }

    fun clear(kind: ElementKind) {
        entries.keys.removeIf { it.kind == kind }
    }

    private companion object {
        const val NANOS_PER_MILLI = 1_000_000L
    }
}
