/*
 * Pairs a named test case with its per-element results, each holding an optional result type and
 * computed value.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import jakarta.validation.constraints.NotBlank

data class NamedTestCaseWithResult(
    val namedTestCase: NamedTestCase,
    val results: List<ElementResult>,
) {
    data class ElementResult(
        @field:NotBlank
        val code: String,
        val resultType: ResultType?,
        val computedResult: ComputedResult?,
    )
}
