/*
 * Turns a decision-table read result into the response body this MVC adapter returns. Scalar
 * fields are copied as they are, while input levels, output levels and sorts are rebuilt as this
 * package's own types. The Input and Output values are assembled first and then passed to the
 * constructor. A null tag set from the result becomes an empty set. The constructor defaults never
 * come into play here, because from() passes every argument explicitly.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.decisiontables.dto.OpenDecisionTableResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class OpenDecisionTableResponse(
    val code: String,
    val name: String?,
    val description: String?,
    val matchRequired: Boolean = true,
    val distinct: Boolean = false,
    val inMemory: Boolean = true,
    val externalSource: Boolean = false,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val lastUpdate: LocalDateTime?,
    val input: Input,
    val output: Output,
    val alias: Boolean = false,
    val masterName: String? = null,
    val aliasNames: List<String> = emptyList(),
    val userDefinedType: Boolean = false,
    val tags: Set<String>,
) {
    companion object {
        fun from(openDecisionTableResult: OpenDecisionTableResult): OpenDecisionTableResponse {
            val code = openDecisionTableResult.code
            val name = openDecisionTableResult.name
            val description = openDecisionTableResult.description
            val matchRequired = openDecisionTableResult.matchRequired
            val distinct = openDecisionTableResult.distinct
            val inMemory = openDecisionTableResult.inMemory
            val externalSource = openDecisionTableResult.externalSource
            val lastUpdate = openDecisionTableResult.lastUpdate

            // map keeps the source order, so levels appear in the response in the same sequence as
            // in the result.
            val levels = openDecisionTableResult.input.levels.map {
                InputLevel(
                    it.code,
                    it.name,
                    it.type,
                    it.source,
                    it.matcher,
                    it.index,
                    it.reverseMatcher,
                    it.union,
                )
            }
            val input = Input(levels)

            val outputLevels = openDecisionTableResult.output.levels.map {
                OutputLevel(
                    it.code,
                    it.name,
                    it.type,
                    it.index,
                    it.blob,
                    it.array,
                )
            }

            // Sorts stay in list order; the order field is copied as a value and is not used to
            // reorder the list.
            val sorts = openDecisionTableResult.output.sorts.map {
                Sort(
                    it.order,
                    it.outputLevelCode,
                    it.orderDirection,
                    it.language,
                    it.sensitive,
                    it.alphanumeric,
                )
            }

            val output = Output(outputLevels, sorts)
            val alias = openDecisionTableResult.alias
            val masterName = openDecisionTableResult.masterName
            val aliasNames = openDecisionTableResult.aliasNames
            val userDefinedType = openDecisionTableResult.userDefinedType
            // If the result has no tags, this gives an empty set, for example an empty JSON array
            // instead of null.
            val tags = openDecisionTableResult.tags ?: emptySet()

            // The arguments are positional and must follow the declaration order. Swapping two
            // adjacent booleans such as distinct and inMemory would still compile but would
            // exchange their values.
            return OpenDecisionTableResponse(
                code,
                name,
                description,
                matchRequired,
                distinct,
                inMemory,
                externalSource,
                lastUpdate,
                input,
                output,
                alias,
                masterName,
                aliasNames,
                userDefinedType,
                tags,
            )
        }
    }
}
