/*
 * Exposes the rule engine's caches to the profiler as read-only snapshots, with two clear
 * operations. Each handler reads one cache through the caches getter and copies every entry field
 * by field into a studio result DTO. The results follow the order in which the cache returns its
 * entries. Nothing is stored here, so every call reflects the cache as it is at that moment. The
 * two clear handlers empty the prepared-table cache and the compiled-function cache respectively.
 */
package io.oblevik.studio.app.profiler.out.adapter.runtime

import io.oblevik.runtime.engine.RuleEngine
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCacheEvent
import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCachePort
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCacheEvent
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCachePort
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStatePort
import org.springframework.stereotype.Component

/**
 * The rule engine's caches: the versions (content digests) of the decision tables and of the
 * functions and flows it has read, the region versions of those elements, the decision tables it
 * has prepared (by code) and the functions it has compiled (Groovy: the class compiled; JavaScript:
 * the function's call form).
 */
@Component
class CacheProfilerRuntimeAdapter(private val ruleEngine: RuleEngine) :
    GetDecisionTablesCacheStatePort, GetFunctionsCacheStatePort, GetVersionsCacheStatePort,
    GetPreparedDecisionTablesCacheStatePort, ClearPreparedDecisionTablesCachePort,
    GetCompiledFunctionsCacheStatePort, ClearCompiledFunctionsCachePort {

    /**
     * A getter, so every access reads ruleEngine.caches again instead of keeping the object seen
     * at construction.
     */
    private val caches get() = ruleEngine.caches

    /**
     * Code, versions and head versions are copied unchanged. The functions handler below does the
     * same for the functions cache.
     */
    override fun handle(event: GetDecisionTablesCacheStateEvent): List<GetDecisionTablesCacheStateResult> =
        caches.decisionTables.state().map { GetDecisionTablesCacheStateResult(it.code, it.versions, it.headVersions) }

    override fun handle(event: GetFunctionsCacheStateEvent): List<GetFunctionsCacheStateResult> =
        caches.functions.state().map { GetFunctionsCacheStateResult(it.code, it.versions, it.headVersions) }

    /**
     * One result per region version held by the engine. No filtering by profile or region happens
     * here, so versions of every profile are returned.
     */
    override fun handle(event: GetVersionsCacheStateEvent): List<GetVersionsCacheStateResult> =
        caches.regionVersions.entries().map {
            GetVersionsCacheStateResult(it.id, it.regionId, it.regionCode, it.number, it.active, it.description, it.profile)
        }

    override fun handle(event: GetPreparedDecisionTablesCacheStateEvent): List<GetPreparedDecisionTablesCacheStateResult> =
        caches.preparedTables.entries().map { entry ->
            val table = entry.table.definition
            // Every field comes from the prepared table's definition except loadedAt, which comes
            // from the cache entry. A table without lastUpdate reports loadedAt in its place.
            // Input levels, output levels and rows are reported as counts, not contents. nullable
            // is the negation of matchRequired.
            GetPreparedDecisionTablesCacheStateResult(
                key = table.code,
                id = table.id,
                lastUpdate = table.lastUpdate ?: entry.loadedAt,
                regionVersionId = table.regionVersion?.id,
                inputLevels = table.inputLevels.size,
                outputLevels = table.outputLevels.size,
                nullable = !table.matchRequired,
                cacheable = table.inMemory,
                dictionary = table.dictionary,
                rows = table.rows.size,
                distinct = table.distinct,
                externalSource = table.externalSource?.let {
                    // Data source and both queries are reported only when the table has an
                    // external source. Otherwise externalSource and refresh are both null.
                    GetPreparedDecisionTablesCacheStateResult.ExternalSourceResult(it.dataSource, it.inMemoryQuery, it.nonMemoryQuery)
                },
                refresh = table.externalSource?.refresh,
                loadedAt = entry.loadedAt,
            )
        }

    /**
     * Empties the whole prepared-table cache; no single code can be removed. SUCCESS is returned
     * once clear() returns, and a failure inside it propagates as an exception.
     */
    override fun handle(event: ClearPreparedDecisionTablesCacheEvent): ClearPreparedDecisionTablesCacheResult {
        caches.preparedTables.clear()
        return ClearPreparedDecisionTablesCacheResult.SUCCESS
    }

    /**
     * The Groovy and Rhino (JavaScript) lists are read separately from the same compiledFunctions
     * cache and mapped independently, so either list may be empty.
     */
    override fun handle(event: GetCompiledFunctionsCacheStateEvent) = GetCompiledFunctionsCacheStateResult(
        groovyCache = caches.compiledFunctions.groovy().map {
            GetCompiledFunctionsCacheStateResult.GroovyCacheEntry(it.implementationId, it.fileName, it.source)
        },
        rhinoCache = caches.compiledFunctions.rhino().map { GetCompiledFunctionsCacheStateResult.RhinoCacheEntry(it.implementationId, it.entry) },
    )

    /**
     * Clears the compiledFunctions cache that both lists above are read from, then always answers
     * SUCCESS.
     */
    override fun handle(event: ClearCompiledFunctionsCacheEvent): ClearCompiledFunctionsCacheResult {
        caches.compiledFunctions.clear()
        return ClearCompiledFunctionsCacheResult.SUCCESS
    }
}
