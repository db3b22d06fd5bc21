/*
 * Function dictionary data; by default the data types come from
 * FunctionDataType.getFunctionDataTypes().
 */
package io.oblevik.studio.app.dictionary.dto

import io.oblevik.studio.domain.function.vo.FunctionDataType

data class FunctionDictionariesResult(
  val dataTypes: Set<String> = FunctionDataType.getFunctionDataTypes(),
)
