/*
 * Bundles every dictionary group into one response, combining the per-area sub-results with flat
 * lists, maps and sets.
 */
package io.oblevik.studio.app.dictionary.dto

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.studio.domain.function.vo.FunctionType

/**
 * Regions map a string key to its version entries, supportedFunctionTypes pairs a FunctionType
 * with a boolean flag, and the util function suggestions use the runtime builtin type.
 */
data class GetDictionariesResult(
  val decisionTable: DecisionTableDictionariesResult,
  val function: FunctionDictionariesResult,
  val flow: FlowDictionariesResult,
  val domain: DomainDictionariesResult,
  val context: ContextDictionariesResult,
  val externalSources: List<String>,
  val supportedFunctionTypes: Map<FunctionType, Boolean>,
  val profiles: List<String>,
  val tags: List<String>,
  val regions: Map<String, List<RegionVersionDictionaryResult>>,
  val utilFunctions: Set<UtilFunctionSuggestion>,
)
