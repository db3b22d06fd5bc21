// Stand-in for the rule engine's element cache (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The versions of each element the engine has read, by code: the latest [perCode] versions of a
 * code are kept, with whether each was the published (head) state.
 */
class DefinitionVersions(private val perCode: Int = DEFAULT_PER_CODE) {

    /** The versions of one code, oldest first, and those of them that were head. */
    data class State(val code: String, val versions: List<String>, val headVersions: List<String>)

    private val versions = ConcurrentHashMap<String, LinkedHashMap<String, Boolean>>()

    fun remember(code: String, version: String, head: Boolean) {
        versions.compute(code) { _, known ->
            (known ?: LinkedHashMap()).apply {
                remove(version)
                put(version, head)
                while (size > perCode) remove(keys.first())
            }
        }
    }

    fun state(): List<State> = versions.entries.sortedBy { it.key }.map { (code, known) ->
        synchronized(known) { State(code, known.keys.toList(), known.filterValues { it }.keys.toList()) }
    }

    fun clear() = versions.clear()

    private companion object {
        const val DEFAULT_PER_CODE = 10
    }
}
