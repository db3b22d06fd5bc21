// Stand-in for the rule engine's caches (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.cache

/**
 * The engine's caches: the versions read of decision tables and of functions (flows among them,
 * under their prefixed codes), the prepared decision tables, the compiled functions and the region
 * versions.
 */
class EngineCaches {
    val decisionTables = DefinitionVersions()
    val functions = DefinitionVersions()
    val preparedTables = PreparedTables()
    val compiledFunctions = CompiledFunctions()
    val regionVersions = RegionVersions()
}
