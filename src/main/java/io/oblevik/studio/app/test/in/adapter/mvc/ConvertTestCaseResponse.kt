/*
 * Builds the response for a converted test case from a ConvertTestCaseResult, copying the name and
 * column delimiter directly.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.ConvertTestCaseResult
import io.oblevik.studio.app.test.dto.TestCaseResultMapper
import io.oblevik.studio.domain.test.vo.ColumnDelimiter

data class ConvertTestCaseResponse(
    val name: String,
    val elements: List<ElementResponse>,
    val arguments: List<ArgumentResponse>,
    val columnDelimiter: ColumnDelimiter
) {
    companion object {
        fun fromResult(result: ConvertTestCaseResult): ConvertTestCaseResponse {
            // The mapper's result is destructured by position into element and argument response
            // lists, so both are converted in one call.
            val (elements, arguments) = TestCaseResultMapper.map(result.elements, result.arguments)
            return ConvertTestCaseResponse(result.name, elements, arguments, result.columnDelimiter)
        }
    }
}
