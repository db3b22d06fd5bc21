/*
 * Turns the use case's historical table result into the REST response. Scalar fields are copied as
 * they stand. Inputs, outputs and the region go through the current table response's own mappers
 * and region type, so a historical table and the current one give levels and regions the same JSON
 * shape.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.GetDecisionTableResponse.Companion.mapInput
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.GetDecisionTableResponse.Companion.mapOutput
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.GetDecisionTableResponse.RegionResponse
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

/**
 * A decision table as it stood at one history event; the fields of the current definition, plus
 * whether that state was the published one.
 */
data class GetHistoricalDecisionTableResponse(
    val code: String?,
    val name: String?,
    val description: String?,
    val matchRequired: Boolean,
    val distinct: Boolean,
    val inMemory: Boolean,
    val aiModelSource: Boolean,
    val externalSource: Boolean,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val lastUpdate: LocalDateTime?,
    val input: Input,
    val output: Output,
    val alias: Boolean,
    val masterName: String?,
    val aliasNames: List<String>,
    val userDefinedType: Boolean,
    val region: RegionResponse?,
    val tags: Set<String>?,
    val head: Boolean?,
    val profileCode: String?,
) {
    /**
     * Instances are built from a result only through this factory; the constructor is never called
     * with partial data.
     */
    companion object {
        /**
         * A null result region stays null; otherwise only its code and version go into the
         * response. Null tags and a null head pass through as null, not as empty or false.
         */
        fun from(result: GetHistoricalDecisionTableResult) = GetHistoricalDecisionTableResponse(
            code = result.code,
            name = result.name,
            description = result.description,
            matchRequired = result.matchRequired,
            distinct = result.distinct,
            inMemory = result.inMemory,
            aiModelSource = result.aiModelSource,
            externalSource = result.externalSource,
            lastUpdate = result.lastUpdate,
            input = mapInput(result.input),
            output = mapOutput(result.output),
            alias = result.alias,
            masterName = result.masterName,
            aliasNames = result.aliasNames,
            userDefinedType = result.userDefinedType,
            region = result.region?.let { RegionResponse(it.code, it.version) },
            tags = result.tags,
            head = result.head,
            profileCode = result.profileCode,
        )
    }
}
