/*
 * Turns a decision table query result into the response body served by the MVC adapter. The
 * companion's from copies the result's scalar fields and hands the nested input and output
 * definitions to mapInput and mapOutput, which rebuild each level and sort as response types. The
 * class holds no shared state, and the mapping functions can be called in any order.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableResult
import io.oblevik.studio.domain.dictionary.Sorting
import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.constraints.NotEmpty
import java.time.LocalDateTime

/**
 * Most flags have defaults, so a caller building the response directly can omit them. The code
 * field is nullable in Kotlin, but Jakarta's NotEmpty rejects both null and an empty string
 * whenever validation runs on this object. The Schema annotation documents lastUpdate as a string
 * and gives an example timestamp.
 */
@Suppress("MaximumLineLength")
data class GetDecisionTableResponse(
    @field:NotEmpty
    val code: String?,
    val name: String?,
    val description: String?,
    val matchRequired: Boolean = true,
    val distinct: Boolean = false,
    val inMemory: Boolean = true,
    val externalSource: Boolean = false,
    val aiModelSource: Boolean = false,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val lastUpdate: LocalDateTime?,
    val tags: Set<String>?,
    val input: Input,
    val output: Output,
    val alias: Boolean = false,
    val masterName: String? = null,
    val masterLevels: List<String>? = null,
    val aliasNames: List<String> = emptyList(),
    val userDefinedType: Boolean = false,
    val region: RegionResponse? = null,
    val profileCode: String? = null,
) {

    /**
     * Takes only the code and version from the result's region.
     */
    data class RegionResponse(
        val code: String,
        val version: String,
    )

    /**
     * The companion holds only stateless mapping functions, so they can be called from any thread.
     */
    companion object {

        /**
         * Each scalar field is copied unchanged. A null region on the result stays null, because
         * the let block builds a RegionResponse only when a region is present.
         */
        fun from(result: GetDecisionTableResult): GetDecisionTableResponse =
            GetDecisionTableResponse(
                code = result.code,
                name = result.name,
                description = result.description,
                matchRequired = result.matchRequired,
                distinct = result.distinct,
                inMemory = result.inMemory,
                externalSource = result.externalSource,
                aiModelSource = result.aiModelSource,
                lastUpdate = result.lastUpdate,
                tags = result.tags,
                input = mapInput(result.input),
                output = mapOutput(result.output),
                alias = result.alias,
                masterName = result.masterName,
                masterLevels = result.masterLevels,
                aliasNames = result.aliasNames,
                userDefinedType = result.userDefinedType,
                region = result.region?.let { r -> RegionResponse(code = r.code, version = r.version) },
                profileCode = result.profileCode,
            )

        /**
         * Using map keeps the levels in the domain's order, and an empty level list gives an empty
         * Input. Every level field is copied one-to-one, with no defaults applied.
         */
        internal fun mapInput(input: io.oblevik.studio.domain.decisiontables.Input): Input =
            Input(
                levels = input.levels.map { l ->
                    InputLevel(
                        code = l.code, name = l.name, type = l.type, source = l.source,
                        matcher = l.matcher, index = l.index, reverseMatcher = l.reverseMatcher,
                        union = l.union,
                    )
                },
            )

        /** A blank order direction on a domain sort falls back to [Sorting.ASCENDING]. */
        internal fun mapOutput(output: io.oblevik.studio.domain.decisiontables.Output): Output =
            Output(
                levels = output.levels.map { l ->
                    OutputLevel(
                        code = l.code, name = l.name, type = l.type,
                        index = l.index, blob = l.blob, array = l.array,
                    )
                },
                sorts = output.sorts.map { s ->
                    Sort(
                        order = s.order,
                        outputLevelCode = s.outputLevelCode,
                        orderDirection = s.orderDirection.ifBlank { Sorting.ASCENDING.sorting },
                        language = s.language,
                        sensitive = s.sensitive,
                        alphanumeric = s.alphanumeric,
                    )
                },
            )
    }
}
