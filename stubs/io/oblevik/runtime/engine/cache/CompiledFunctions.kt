// Stand-in for the rule engine's compiled function cache (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.cache

import io.oblevik.runtime.engine.evaluation.CompiledFunction
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The functions the engine has compiled, by version; each compilation gets the next
 * implementation id.
 */
class CompiledFunctions {
    private val ids = AtomicInteger()
    private val functions = ConcurrentHashMap<String, CompiledFunction>()

    fun nextImplementationId(): Int = ids.incrementAndGet()

    fun get(version: String): CompiledFunction? = functions[version]

    fun put(version: String, function: CompiledFunction) {
        functions[version] = function
    }

    fun groovy(): List<CompiledFunction.Groovy> = functions.values.filterIsInstance<CompiledFunction.Groovy>().sortedBy { it.implementationId }

    fun rhino(): List<CompiledFunction.Rhino> = functions.values.filterIsInstance<CompiledFunction.Rhino>().sortedBy { it.implementationId }

    fun clear() = functions.clear()
}
