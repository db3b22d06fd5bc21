/*
 * Bundles everything the export port receives: a Tolerance, the named test case and a list of
 * element results.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance

data class ExportTestCaseEvent(
    val tolerance: Tolerance,
    val testCase: NamedTestCase,
    val elementResults: List<ElementResult>,
) {
    /**
     * Pairs an element code with its ResultType. Because computedResult is nullable, an element
     * can appear without a computed value.
     */
    data class ElementResult(
        val code: String,
        val resultType: ResultType,
        val computedResult: ComputedResult?
    )
}
