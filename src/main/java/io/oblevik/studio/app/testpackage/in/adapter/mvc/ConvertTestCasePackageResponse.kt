/*
 * Web response for a converted test-case package, built from the application-layer result by its
 * companion factory.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult
import io.oblevik.studio.domain.test.vo.Tolerance

data class ConvertTestCasePackageResponse(
    val testCases: List<NamedTestCase>? = null,
    val tolerance: Tolerance? = null,
) {
    companion object {
        /**
         * Maps every result test case through TestCaseMapper.from in list order and passes the
         * tolerance through unchanged.
         */
        fun from(result: ConvertTestCasePackageResult): ConvertTestCasePackageResponse =
            ConvertTestCasePackageResponse(
                testCases = result.testCases.map(TestCaseMapper::from),
                tolerance = result.tolerance,
            )
    }
}
