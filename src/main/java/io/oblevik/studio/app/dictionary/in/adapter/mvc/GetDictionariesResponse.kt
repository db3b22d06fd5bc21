package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.domain.function.vo.FunctionType

/**
 * supportedFunctionTypes maps each FunctionType to a Boolean flag, so it can mark unsupported
 * types too. regions maps each key to a list of version entries.
 */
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
        /**
         * The conversion happens in GetDictionariesResult.toResponse(); this only exposes it as a
         * factory on the response type.
         */
        fun from(result: GetDictionariesResult): GetDictionariesResponse =
            result.toResponse()
    }
}
