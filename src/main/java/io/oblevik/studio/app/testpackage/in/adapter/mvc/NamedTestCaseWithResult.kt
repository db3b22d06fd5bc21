/*
 * Request-side data pairing a named test case with one result entry per element code. The
 * @field:Valid annotation makes bean validation cascade into each ElementResult, so a blank code
 * in any entry fails validation.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank

data class NamedTestCaseWithResult(
    val namedTestCase: NamedTestCase,
    @field:Valid
    val results: List<ElementResult>
) {
    /**
     * Both the result type and the computed result are nullable, so an entry may carry only its
     * code.
     */
    data class ElementResult(
        @field:NotBlank
        val code: String,
        val resultType: ResultType?,
        val computedResult: ComputedResult?,
    )
}
