/*
 * Converts the application-layer GetDictionariesResult into the GetDictionariesResponse tree.
 * Callers enter through the companion from, which delegates to a private extension that calls one
 * private toResponse overload per nested result and assembles the top-level object. Flat fields
 * such as externalSources, profiles, tags, supportedFunctionTypes and utilFunctions are passed
 * through unchanged. Only regions and user-defined types are rebuilt element by element.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.studio.app.dictionary.dto.ContextDictionariesResult
import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.DomainDictionariesResult
import io.oblevik.studio.app.dictionary.dto.FlowDictionariesResult
import io.oblevik.studio.app.dictionary.dto.FunctionDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.app.dictionary.dto.UserDefinedTypeResult
import io.oblevik.studio.domain.function.vo.FunctionType

data class GetDictionariesResponse(
    val decisionTable: DecisionTableDictionariesResponse,
    val function: FunctionDictionariesResponse,
    val flow: FlowDictionariesResponse,
    val domain: DomainDictionariesResponse,
    val context: ContextDictionariesResponse,
    val externalSources: List<String>,
    val supportedFunctionTypes: Map<FunctionType, Boolean>,
    val profiles: List<String>,
    val tags: List<String>,
    val regions: Map<String, List<RegionVersionDictionaryResponse>>,
    val utilFunctions: Set<UtilFunctionSuggestion>
) {
    companion object {
        fun from(result: GetDictionariesResult): GetDictionariesResponse =
            result.toResponse()
    }
}

/**
 * Regions keeps its keys and rebuilds each version as RegionVersionDictionaryResponse from number,
 * description and systemActive, so a key with an empty list maps to an empty list.
 */
private fun GetDictionariesResult.toResponse() = GetDictionariesResponse(
    function = function.toResponse(),
    flow = flow.toResponse(),
    decisionTable = decisionTable.toResponse(),
    domain = domain.toResponse(),
    context = context.toResponse(),
    externalSources = externalSources,
    supportedFunctionTypes = supportedFunctionTypes,
    profiles = profiles,
    tags = tags,
    regions = regions.mapValues { entry ->
        entry.value.map { RegionVersionDictionaryResponse(it.number, it.description, it.systemActive) }
    },
    utilFunctions = utilFunctions
)

/**
 * Copies the decision-table fields unchanged except userDefinedTypes, which goes through the list
 * overload below.
 */
private fun DecisionTableDictionariesResult.toResponse() = DecisionTableDictionariesResponse(
    types = types,
    matchers = matchers,
    sorting = sorting,
    sortingLangs = sortingLangs,
    userDefinedTypes = userDefinedTypes.toResponse(),
)

/**
 * Maps each user-defined type to a response of its code and values, keeping order; an empty list
 * yields an empty list.
 */
private fun List<UserDefinedTypeResult>.toResponse(): List<UserDefinedTypeResponse> {
    return this.map {
        UserDefinedTypeResponse(it.code, it.values)
    }
}

private fun FunctionDictionariesResult.toResponse() = FunctionDictionariesResponse(
    dataTypes = dataTypes
)

/**
 * The result's defaultValueChangeActions is exposed under the response property
 * dafaultValueActions.
 */
private fun DomainDictionariesResult.toResponse() = DomainDictionariesResponse(
    dafaultValueActions = defaultValueChangeActions
)

private fun ContextDictionariesResult.toResponse() = ContextDictionariesResponse(
    types = types
)

private fun FlowDictionariesResult.toResponse() = FlowDictionariesResponse(
    varTypes = varTypes,
    argTypes = argTypes
)
